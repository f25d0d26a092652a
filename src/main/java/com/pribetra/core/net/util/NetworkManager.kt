package com.pribetra.core.net.util

import android.content.Context
import android.net.ConnectivityManager

class NetworkManager {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean =
            connectivity(context).activeNetworkInfo?.isConnected == true

        fun isWIFIAvailable(context: Context): Boolean =
            connectivity(context).activeNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_WIFI
            } == true

        fun isMobileAvailable(context: Context): Boolean =
            connectivity(context).activeNetworkInfo?.let {
                it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE
            } == true

        private fun connectivity(context: Context) =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
