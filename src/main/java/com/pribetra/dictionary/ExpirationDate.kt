/*
 * Holds a date as three mutable strings and prints them space-separated, year first.
 */
package com.pribetra.dictionary

data class ExpirationDate(var year: String, var month: String, var day: String) {
    override fun toString(): String {
        return "$year $month $day"
    }
}
