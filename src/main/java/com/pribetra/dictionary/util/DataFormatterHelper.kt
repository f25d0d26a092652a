/*
 * Turns a text such as "2 years 5 months" into Russian year, month and day phrases in an
 * ExpirationDate. Each unit goes through the same steps: find "<digits> unit", take its digits,
 * then choose the word by the 11–14 rule and the last-digit rule. A unit missing from the text
 * keeps its initial value, and only the first match of each unit counts.
 */
package com.pribetra.dictionary.util

import com.pribetra.dictionary.ExpirationDate

class DataFormatterHelper{

    companion object {

        /**
         * These patterns also match plurals, since "3 years" contains "3 year".
         */
        private val YEAR_REGEXP = "[0-9]+ year".toRegex()
        private val MONTH_REGEXP = "[0-9]+ month".toRegex()
        private val DAY_REGEXP = "[0-9]+ day".toRegex()

        // Builds Russian year/month/day strings with the grammatical plural form matching the number
        fun expirationDateMap(date:String)
                : ExpirationDate {

            val expDate = ExpirationDate("", "", "")

            val yearMatch = YEAR_REGEXP.find(date)
            yearMatch?.let {
                // The match starts with digits, so this returns all of them; a number beyond Int
                // range makes toInt throw.
                var strYear = "[0-9]*".toRegex().find(yearMatch.value)
                strYear?.let {
                    val year = strYear.value.toInt()
                    // Values 11–14 take "лет" before the last-digit rule is reached, so 12 gives
                    // "12 лет" even though a last digit of 2 would give "года".
                    if(11 <= year && 14 >= year){
                        expDate.year = "${strYear.value} лет"
                        // This returns only from this let, so month and day are still parsed.
                        return@let
                    }
                    // Otherwise the last digit decides: 21 gives "21 год", 23 gives "23 года", 25
                    // gives "25 лет".
                    val lastDigit = strYear.value.toInt() % 10
                    if(lastDigit == 1){
                        expDate.year = "${strYear.value} год"
                    }else if(2 <= lastDigit && 4 >=lastDigit){
                        expDate.year = "${strYear.value} года"
                    }else{
                        expDate.year = "${strYear.value} лет"
                    }
                }
            }

            val monthMatch = MONTH_REGEXP.find(date)
            monthMatch?.let {
                var strMonth = "[0-9]*".toRegex().find(monthMatch.value)
                strMonth?.let {
                    val month = strMonth.value.toInt()
                    if(11 <= month && 14 >= month){
                        expDate.month = "${strMonth.value} месяцев"
                        return@let
                    }
                    // The same rules apply: 1 gives "1 месяц", 3 gives "3 месяца", 11 gives "11
                    // месяцев".
                    val lastDigit = strMonth.value.toInt() % 10
                    if(lastDigit == 1){
                        expDate.month = "${strMonth.value} месяц"
                    }else if(2 <= lastDigit && 4 >=lastDigit){
                        expDate.month = "${strMonth.value} месяца"
                    }else{
                        expDate.month = "${strMonth.value} месяцев"
                    }
                }
            }

            val dayMatch = DAY_REGEXP.find(date)
            dayMatch?.let {
                var strDay = "[0-9]*".toRegex().find(dayMatch.value)
                strDay?.let {
                    val day = strDay.value.toInt()
                    if(11 <= day && 14 >= day){
                        expDate.day = "${strDay.value} дней"
                        return@let
                    }
                    // The same rules apply: 21 gives "21 день", 2 gives "2 дня", 13 gives "13
                    // дней".
                    val lastDigit = strDay.value.toInt() % 10
                    if(lastDigit == 1){
                        expDate.day = "${strDay.value} день"
                    }else if(2 <= lastDigit && 4 >=lastDigit){
                        expDate.day = "${strDay.value} дня"
                    }else{
                        expDate.day = "${strDay.value} дней"
                    }
                }
            }

            return expDate
        }
    }
}
