/*
 * Reports whether the active network uses Wi-Fi, cellular or Ethernet transport; a null context
 * gives false.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkUtils {
    fun isOnline(context : Context?) : Boolean{
        var result = false

        if(context == null) return result

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        connectivityManager?.run {
            // With no active network getNetworkCapabilities returns null, so result stays false.
            // Only the transport type is checked, so a connected Wi-Fi without internet access
            // still counts as online.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        }

        return result
    }
}
