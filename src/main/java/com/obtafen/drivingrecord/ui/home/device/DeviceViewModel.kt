package com.obtafen.drivingrecord.ui.home.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.lifecycle.LifecycleOwner
import com.obtafen.drivingrecord.device.DeviceConnectionStatus
import kotlinx.coroutines.launch
import m.mifan.acase.core.Chip
import m.mifan.acase.core.viewmodel.CaseViewModel

/**
 * The Device tab's connection: follows the phone's Wi-Fi gateway, and when it is the camera's,
 * sets the case for its chip and connects to it.
 */
class DeviceViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CaseViewModel(lifecycleOwner, context) {

    interface Event {
        fun onConnectionStateChange(connected: Boolean)
    }

    var connecting = false
        private set

    private var connected: Boolean? = null
    private lateinit var event: Event

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = checkConnection()
    }

    fun init(event: Event) {
        this.event = event
        context.applicationContext.registerReceiver(receiver, IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        checkConnection()
    }

    private fun checkConnection() {
        val chip = getCaseChipByRouteIp()
        if (chip == Chip.None) {
            setActiveCase(Chip.None)
            changeState(false)
            return
        }
        if (connecting || (connected == true && case.getChip() == chip)) return
        setActiveCase(chip)
        connecting = true
        scope.launch {
            val info = case.connectTo()
            connecting = false
            if (info == null) setActiveCase(Chip.None)
            changeState(info != null)
        }
    }

    private fun changeState(state: Boolean) {
        if (connected == state) return
        connected = state
        DeviceConnectionStatus.post(state)
        event.onConnectionStateChange(state)
    }

    override fun release() {
        super.release()
        context.applicationContext.unregisterReceiver(receiver)
    }
}
