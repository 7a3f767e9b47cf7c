/*
 * Rechecks the connection on each Wi-Fi or connectivity broadcast; the chip from
 * getCaseChipByRouteIp decides whether a case is set and connected. Connecting runs in a coroutine
 * on scope; its result goes to changeState, which posts DeviceConnectionStatus and tells the Event
 * only when the state changes, and a successful connect then checks firmware. init must run first
 * because event is lateinit, and release unregisters the receiver.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.lifecycle.LifecycleOwner
import com.obtafen.drivingrecord.device.DeviceConnectionStatus
import com.obtafen.drivingrecord.firmware.FirmwareDownload
import com.obtafen.drivingrecord.firmware.FirmwareVersion
import kotlinx.coroutines.launch
import m.mifan.acase.core.Chip
import m.mifan.acase.core.md5
import m.mifan.acase.core.viewmodel.CaseViewModel

/**
 * The Device tab's connection: follows the phone's Wi-Fi gateway, and when it is the camera's,
 * sets the case for its chip and connects to it.
 */
class DeviceViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CaseViewModel(lifecycleOwner, context) {

    interface Event {
        fun onConnectionStateChange(connected: Boolean)
        fun onFoundNewFirmwareVersion(currentVersion: String, info: FirmwareVersion.FirmwareInfo, fwFile: String)
    }

    /**
     * True from the start of a connect until connectTo returns, so broadcasts arriving meanwhile
     * start no second connect.
     */
    var connecting = false
        private set

    /**
     * Null before the first result, so the first changeState always reports, even false.
     */
    private var connected: Boolean? = null
    private lateinit var event: Event

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = checkConnection()
    }

    fun init(event: Event) {
        this.event = event
        // Registered on the application context so it is not tied to one activity; release
        // unregisters it.
        context.applicationContext.registerReceiver(receiver, IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        // Checks at once so the current state is known without waiting for a broadcast.
        checkConnection()
    }

    private fun checkConnection() {
        val chip = getCaseChipByRouteIp()
        // Not on the camera's network: the case is cleared and the state becomes disconnected.
        if (chip == Chip.None) {
            setActiveCase(Chip.None)
            changeState(false)
            return
        }
        // A connect is started only when none is running and the phone is not already connected to
        // a case with this chip.
        if (connecting || (connected == true && case.getChip() == chip)) return
        setActiveCase(chip)
        connecting = true
        scope.launch {
            // Suspends until the camera answers; null means the connection failed.
            val info = case.connectTo()
            connecting = false
            // A failed connect clears the case, so the next check starts from none.
            if (info == null) setActiveCase(Chip.None)
            changeState(info != null)
            // Only the text before the first "#" is compared, so "V1.2#abc" becomes "V1.2"; a
            // version without "#" is kept whole.
            if (info != null) checkFirmware(info.version.substringBefore("#"))
        }
    }

    /**
     * Downloads the platform's newest firmware when it can (its info is kept for when the phone
     * has no internet on the camera's Wi-Fi) and offers the kept one when it is newer than the camera's.
     */
    private suspend fun checkFirmware(currentVersion: String) {
        val fw = FirmwareVersion()
        // When no newer info is returned, nothing is downloaded and only the info already kept is
        // checked below.
        fw.getNewVersionInfo()?.let { bean ->
            val file = fw.getFirmwareSaveFile(context, fw.formatVersion(bean.version_code))
            // Without a download url the download is skipped, but the kept info is still checked.
            val url = fw.getFirmwareDownloadUrl(bean) ?: return@let
            // The new info and its file's md5 are saved only after a successful download, so kept
            // info always refers to a complete file.
            if (FirmwareDownload(url, file.path).download()) {
                fw.saveRemoteNewVersionInfo(context, bean.version_code, bean.log, file.md5())
            }
        }
        val info = fw.getRemoteNewVersionInfo(context)
        val file = fw.getFirmwareSaveFile(context, info.version)
        // Offered only while still connected, when checkUpdate finds the kept version newer and
        // the saved file's md5 matches the kept one, so a missing or changed file is not offered.
        if (connected == true && fw.checkUpdate(currentVersion, info.version) && file.md5() == info.md5) {
            event.onFoundNewFirmwareVersion(currentVersion, info, file.path)
        }
    }

    private fun changeState(state: Boolean) {
        // Repeated reports of the same state are dropped.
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
