/*
 * Contract for views that hold a mutable reference to a presenter of type T.
 */
package com.pribetra.core.ui

interface BaseView<T> {

    var presenter: T
}
