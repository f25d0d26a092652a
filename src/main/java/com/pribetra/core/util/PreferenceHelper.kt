/*
 * Reads the stored login, password and server URL from the private "options" SharedPreferences
 * file.
 */
package com.pribetra.core.util

import android.content.Context
import android.content.SharedPreferences

class PreferenceHelper(context: Context) {

    /**
     * Nullable, so each getter returns null when no preferences object exists; otherwise a missing
     * login or password reads as an empty string.
     */
    private val preference: SharedPreferences? = context.getSharedPreferences(SHARED_OPTION_NAME, Context.MODE_PRIVATE)

    private companion object {
        const val SHARED_OPTION_NAME = "options"
        const val LOGIN_KEY = "login"
        const val PASSWORD_KEY = "password"
        const val SERVER_IP = "SERVER_IP"
        const val DEV_SERVER_API_URL = "https://dev.server.example/"
        const val PROD_SERVER_API_URL = "https://app1.server.example/"
    }

    fun getLogin(): String? {
        return preference?.getString(LOGIN_KEY, "")
    }

    fun getPassword(): String? {
        return preference?.getString(PASSWORD_KEY, "")
    }

    fun getUrl(): String? {
        // The SERVER_IP key holds a full base URL; with nothing stored, the production URL is
        // returned.
        return preference?.getString(SERVER_IP, PROD_SERVER_API_URL)
    }
}
