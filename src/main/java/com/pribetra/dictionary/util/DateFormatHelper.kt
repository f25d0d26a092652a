package com.pribetra.dictionary.util

import com.pribetra.dictionary.ExpirationDate

class DateFormatHelper {
    companion object { // static variables and funcs
        /**
         * Each pattern matches a digit run followed by the English unit word, so "3 years" also
         * matches through its "year" prefix; only the first occurrence in the input is used.
         */
        private val YEAR_REGEXP = Regex("[0-9]+ year")
        private val MONTH_REGEXP = Regex("[0-9]+ month")
        private val DAY_REGEXP = Regex("[0-9]+ day")

        /**
         * Builds an ExpirationDate whose year, month and day fields each hold the number found
         * before that unit in the input, followed by the Russian noun form for that count; a unit
         * missing from the input leaves its field as the empty string it starts with.
         */
        fun expirationDateMap(date: String): ExpirationDate {
            val expirationDate = ExpirationDate("","","")
            // Looking at the year
            val yearRegExp = YEAR_REGEXP.find(date)
            if (yearRegExp != null) {
                // The match always starts with a digit, so this finds the whole leading digit run,
                // e.g. "21" from "21 year"; a run too long for Int makes toInt throw.
                var numberOfYearRegExp = Regex("[0-9]*").find(yearRegExp.value)
                if (numberOfYearRegExp != null ) {
                    // The 11 to 14 check comes before the last-digit checks so that, e.g., 12 gets
                    // "лет" rather than the form for a last digit of 2.
                    if (11 <= numberOfYearRegExp.value.toInt() && 14>=numberOfYearRegExp.value.toInt() ) {
                        expirationDate.year = numberOfYearRegExp.value + " лет"
                    } else if (1 == numberOfYearRegExp.value.toInt() % 10) {
                        // Last digit 1, e.g. 21 gives "21 год".
                        expirationDate.year = numberOfYearRegExp.value + " год"
                    } else if (2 <= numberOfYearRegExp.value.toInt() % 10 && 4>=numberOfYearRegExp.value.toInt() % 10 ) {
                        // Last digits 2 to 4, e.g. 23 gives "23 года".
                        expirationDate.year = numberOfYearRegExp.value + " года"
                    } else {
                        // Remaining counts, last digit 0 or 5 to 9, e.g. 5 gives "5 лет".
                        expirationDate.year = numberOfYearRegExp.value + " лет"
                    }
                }
            }
            // Looking at the month
            val monthRegExp = MONTH_REGEXP.find(date)
            if (monthRegExp != null) {
                var numberOfMonthRegExp = Regex("[0-9]*").find(monthRegExp.value)
                if (numberOfMonthRegExp != null ) {
                    // Same selection as for years with the month forms, e.g. 31 gives "31 месяц"
                    // and 14 gives "14 месяцев".
                    if (11 <= numberOfMonthRegExp.value.toInt() && 14>=numberOfMonthRegExp.value.toInt() ) {
                        expirationDate.month = numberOfMonthRegExp.value + " месяцев"
                    } else if (1 == numberOfMonthRegExp.value.toInt() % 10) {
                        expirationDate.month = numberOfMonthRegExp.value + " месяц"
                    } else if (2 <= numberOfMonthRegExp.value.toInt() % 10 && 4>=numberOfMonthRegExp.value.toInt() % 10 ) {
                        expirationDate.month = numberOfMonthRegExp.value + " месяца"
                    } else {
                        expirationDate.month = numberOfMonthRegExp.value + " месяцев"
                    }
                }
            }
            // Looking at the day
            val dayRegExp = DAY_REGEXP.find(date)
            if (dayRegExp != null) {
                var numberOfDayRegExp = Regex("[0-9]*").find(dayRegExp.value)
                if (numberOfDayRegExp != null ) {
                    // Same selection again for days, e.g. 2 gives "2 дня" and 11 gives "11 дней".
                    if (11 <= numberOfDayRegExp.value.toInt() && 14>=numberOfDayRegExp.value.toInt() ) {
                        expirationDate.day = numberOfDayRegExp.value + " дней"
                    } else if (1 == numberOfDayRegExp.value.toInt() % 10) {
                        expirationDate.day = numberOfDayRegExp.value + " день"
                    } else if (2 <= numberOfDayRegExp.value.toInt() % 10 && 4>=numberOfDayRegExp.value.toInt() % 10 ) {
                        expirationDate.day = numberOfDayRegExp.value + " дня"
                    } else {
                        expirationDate.day = numberOfDayRegExp.value + " дней"
                    }
                }
            }
            // Each field is set on its own, so input naming only days returns empty year and
            // month.
            return expirationDate
        }

    }
}
