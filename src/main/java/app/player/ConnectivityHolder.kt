/*
 * Keeps one process-wide instance that answers Wi-Fi and mobile connectivity queries by passing
 * the application context to a ConnectivityChecker. getOrCreate builds it on the first call. Later
 * calls return that instance and ignore their context.
 */
package app.player

import android.content.Context

class ConnectivityHolder private constructor(
    context: Context,
) {
    private val appContext = context.applicationContext

    private val connectivityChecker = ConnectivityChecker()

    companion object {
        private var instance: ConnectivityHolder? = null

        fun getOrCreate(context: Context): ConnectivityHolder {
            if (instance == null) {
                instance = ConnectivityHolder(context)
            }
            return instance!!
        }
    }

    fun isWifiConnected(): Boolean {
        return connectivityChecker.isWifi(appContext)
    }

    fun isMobileConnected(): Boolean {
        return connectivityChecker.isMobile(appContext)
    }
}
