/*
 * Reified Gson helper that deserializes JSON through a TypeToken and throws if Gson yields null.
 */
package com.pribetra.core.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private inline fun <reified T> Gson.fromJson(json: String) = this.fromJson<T>(json, object : TypeToken<T>() {}.type)!!
