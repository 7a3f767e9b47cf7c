/*
 * The receiver listens for RSSI changes and is unregistered when the owner reaches ON_DESTROY.
 * Each report buckets the connection's RSSI into five levels. With no connection info it uses -100
 * dBm, which gives level 0.
 */
package m.mifan.acase.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reports the Wi-Fi signal level (0..4) now and on each change, until the owner is destroyed.
 */
class WifiStateObserver(context: Context, owner: LifecycleOwner, private val block: (level: Int) -> Unit) {

    private val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = report()
    }

    init {
        // Registering and unregistering on the same application context keeps the pair matched,
        // whatever context was passed in.
        val appContext = context.applicationContext
        appContext.registerReceiver(receiver, IntentFilter(WifiManager.RSSI_CHANGED_ACTION))
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) appContext.unregisterReceiver(receiver)
        })
        report()
    }

    @Suppress("DEPRECATION")
    private fun report() {
        block(WifiManager.calculateSignalLevel(wifi.connectionInfo?.rssi ?: -100, 5))
    }
}
