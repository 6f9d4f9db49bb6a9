/*
 * Both checks go through isActive, which needs a connected active network of the requested type.
 * With no active network, both return false.
 */
package app.player

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the type of the active network.
 */
class ConnectivityChecker {
    fun isWifi(context: Context): Boolean = isActive(context, ConnectivityManager.TYPE_WIFI)

    fun isMobile(context: Context): Boolean = isActive(context, ConnectivityManager.TYPE_MOBILE)

    private fun isActive(context: Context, type: Int): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo ?: return false
        // A network that is still connecting, or one of another type such as Ethernet, counts as
        // false for both checks.
        return info.isConnected && info.type == type
    }
}
