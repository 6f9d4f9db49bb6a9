/*
 * Reports whether any network known to the connectivity service is currently connected.
 */
package app.net.api

import android.content.Context
import android.net.ConnectivityManager

class NetworkChecker {
    fun isNetworkConnected(app: Context): Boolean {
        // If the connectivity service is missing, this raises NullPointerException instead of
        // returning false.
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: throw NullPointerException("null cannot be cast to non-null type android.net.ConnectivityManager")
        val allNetworks = connectivityManager.allNetworks
        for (i in allNetworks.indices) {
            val network = allNetworks[i]
            val networkInfo = connectivityManager.getNetworkInfo(network)
            // Returns on the first connected network; network info that is null counts as not
            // connected.
            if (networkInfo?.isConnected == true) {
                return true
            }
        }
        return false
    }
}
