/*
 * Robolectric tests of the Device tab's connect button against a stub camera server. With a
 * loopback gateway the tab connects, selects the button and opens ControlActivity on click. With
 * another gateway it stays unconnected and opens NoMatchDeviceHelpActivity instead. Each test
 * starts a fresh camera in setUp, and tearDown releases the case manager and then stops the
 * camera. A second class checks that the help screen's button opens the system Wi-Fi settings and
 * finishes the screen.
 */
package com.obtafen.drivingrecord.ui.home.device

import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.drivingrecord.ui.camera.ControlActivity
import com.obtafen.stub.CameraServer
import m.mifan.acase.CameraTestKit
import m.mifan.acase.core.CaseManager
import m.mifan.acase.ly.LyCase
import m.mifan.ui.widget.PressTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J14 through the Device tab, MainActivity's first tab. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectTest : PlatformTestBase() {
    /**
     * Stub camera started for each test by CameraTestKit; the connect test inspects its
     * eventClientCount and its recorded commands.
     */
    private lateinit var camera: CameraServer

    @Before
    fun setUp() {
        camera = CameraTestKit.startCamera()
    }

    @After
    fun tearDown() {
        // Releasing the case manager and then stopping the camera means no active case or running
        // stub is left behind when the next test starts.
        CaseManager.release()
        camera.stop()
    }

    @Test
    fun onTheCameraWifiTheTabConnectsAndOpensControl() {
        // A loopback gateway points the app at the local stub camera, which is what makes the tab
        // treat this network as the camera's Wi-Fi.
        CameraTestKit.setGateway("127.0.0.1")
        val main = launch<MainActivity>()
        val button = main.findViewById<PressTextView>(R.id.viewActionConnection)
        // The connection completes asynchronously, so the test polls until the button is selected
        // and exactly one event client has attached to the camera.
        assertTrue(CameraTestKit.waitFor { button.isSelected && camera.eventClientCount == 1 })
        assertEquals(main.getString(R.string.enter_camera), button.text.toString())
        assertTrue(CaseManager.getActiveCase() is LyCase)
        // The handshake must have sent at least these command codes; containsAll ignores their
        // order and any extra commands.
        assertTrue(camera.commands.containsAll(listOf("3037", "3012", "3024", "2019", "3014")))
        button.performClick()
        assertEquals(ControlActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun onAnotherWifiTheTabOpensTheHelpScreen() {
        // This gateway is not the loopback, so the stub camera is never reached: no case is
        // created and no command is recorded.
        CameraTestKit.setGateway("192.168.0.1")
        val main = launch<MainActivity>()
        val button = main.findViewById<PressTextView>(R.id.viewActionConnection)
        assertEquals(main.getString(R.string.join_camera), button.text.toString())
        assertTrue(CaseManager.isEmpty())
        assertTrue(camera.commands.isEmpty())
        button.performClick()
        assertEquals(NoMatchDeviceHelpActivity::class.java.name, started(main).component!!.className)
    }
}

@RunWith(RobolectricTestRunner::class)
class NoMatchDeviceHelpTest {
    @Test
    fun theButtonOpensTheWifiSettings() {
        val activity = Robolectric.buildActivity(NoMatchDeviceHelpActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(com.obtafen.drivingrecord.R.id.viewActionButton).performClick()
        // The button must hand off to the system Wi-Fi settings action and also finish the help
        // activity.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }
}
