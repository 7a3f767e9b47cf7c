package com.obtafen.drivingrecord.ui.home.device

import androidx.appcompat.app.AppCompatActivity
import com.obtafen.stub.CameraServer
import m.mifan.acase.CameraTestKit
import m.mifan.acase.core.CaseManager
import m.mifan.acase.ly.LyCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceConnectTest {
    private lateinit var server: CameraServer
    private val states = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        server = CameraTestKit.startCamera()
    }

    @After
    fun tearDown() {
        CaseManager.release()
        server.stop()
    }

    private fun connect() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DeviceViewModel(activity, activity).init(object : DeviceViewModel.Event {
            override fun onConnectionStateChange(connected: Boolean) {
                states.add(connected)
            }

            override fun onFoundNewFirmwareVersion(currentVersion: String, info: com.obtafen.drivingrecord.firmware.FirmwareVersion.FirmwareInfo, fwFile: String) {}
        })
    }

    @Test
    fun onTheCameraWifiItConnects() {
        CameraTestKit.setGateway("127.0.0.1")
        connect()
        assertTrue(CameraTestKit.waitFor { states.isNotEmpty() && server.eventClientCount == 1 })
        assertEquals(listOf(true), states)
        assertTrue(CaseManager.getActiveCase() is LyCase)
        assertTrue(server.commands.containsAll(listOf("3037", "3012", "3024", "2019", "3014")))
    }

    @Test
    fun onAnotherWifiItIsNotConnected() {
        CameraTestKit.setGateway("192.168.0.1")
        connect()
        assertEquals(listOf(false), states)
        assertTrue(CaseManager.isEmpty())
        assertTrue(server.commands.isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class NoMatchDeviceHelpTest {
    @Test
    fun theButtonOpensTheWifiSettings() {
        val activity = Robolectric.buildActivity(NoMatchDeviceHelpActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.obtafen.drivingrecord.R.id.viewActionButton).performClick()
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }
}
