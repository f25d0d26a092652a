/*
 * Answers connectivity questions from the system ConnectivityManager's active network: whether it
 * is connected at all, or connected over Wi-Fi or over mobile data.
 */
package com.pribetra.core.net.util

import android.content.Context
import android.net.ConnectivityManager

class NetworkManager {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean =
            connectivity(context).activeNetworkInfo?.isConnected == true

        fun isWIFIAvailable(context: Context): Boolean =
            isConnectedOfType(context, ConnectivityManager.TYPE_WIFI)

        fun isMobileAvailable(context: Context): Boolean =
            isConnectedOfType(context, ConnectivityManager.TYPE_MOBILE)

        /**
         * A null active network yields false, and so does a connected network of a different type.
         */
        private fun isConnectedOfType(context: Context, type: Int): Boolean =
            connectivity(context).activeNetworkInfo?.let {
                it.isConnected && it.type == type
            } == true

        private fun connectivity(context: Context) =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
