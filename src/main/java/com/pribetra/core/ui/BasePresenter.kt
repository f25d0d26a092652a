/*
 * Contract for presenters, requiring only a start method with no arguments or result.
 */
package com.pribetra.core.ui

interface BasePresenter {
    fun start()
}
