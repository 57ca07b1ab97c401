/*
 * Reports whether Wi-Fi is usable. It is false when the connectivity service or the Wi-Fi network
 * info is missing, and true only if that network is both available and connected.
 */
package com.taltemex.comboapks.utils

import android.content.Context
import android.net.ConnectivityManager
import com.taltemex.comboapks.app.App

object NetworkUtils {
    fun isWifiConnected(): Boolean {
        val manager =
            App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = manager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
    }
}
