/*
 * Lets a fragment send a string message to its host activity.
 */
package com.pribetra.dictionary.ui

interface ActivityFragmentCallback {
    fun callback(message: String)
}
