@file:JvmName("WifiKt")

package m.mifan.acase.core

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The Wi-Fi gateway as "a.b.c.d", or null when there is none (or Wi-Fi is off and checkConnected).
 */
fun Context.getWifiRouteAddress(checkConnected: Boolean = true): String? {
    val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
    if (checkConnected && !wifi.isWifiEnabled) return null
    val g = wifi.dhcpInfo?.gateway ?: 0
    if (g == 0) return null
    return "${g and 0xff}.${g shr 8 and 0xff}.${g shr 16 and 0xff}.${g ushr 24}"
}
