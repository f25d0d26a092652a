/*
 * Generic response wrapper pairing an integer error code with a typed payload.
 */
package com.pribetra.core.net.view

data class JsonView<T>(val error: Int, val payload: T)
