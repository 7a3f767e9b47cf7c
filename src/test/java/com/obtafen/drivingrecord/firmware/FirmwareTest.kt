/*
 * Robolectric tests of the firmware upgrade against a local camera server and the platform server.
 * An offered newer version must upgrade the camera, and low battery must refuse the upgrade, also
 * after recreation. Corrupted or unreachable downloads must leave no file, and only newer versions
 * may be offered. Each test starts the camera and releases CaseManager before stopping it.
 */
package com.obtafen.drivingrecord.firmware

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.account.PlatformTestBase
import com.obtafen.drivingrecord.ui.camera.fw.FirmwareUpdateActivity
import com.obtafen.stub.CameraServer
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import m.mifan.acase.CameraTestKit
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirmwareTest : PlatformTestBase() {
    private lateinit var camera: CameraServer

    @Before
    fun startCamera() {
        camera = CameraTestKit.startCamera()
        CameraTestKit.setGateway("127.0.0.1")
    }

    @After
    fun stopCamera() {
        CaseManager.release()
        camera.stop()
    }

    /** Opens the upgrade screen for the file (recreated once, as on a rotation) and waits for its result; returns the shown title. */
    private fun upgrade(fwFile: String, recreate: Boolean = false): String {
        val intent = Intent(context, FirmwareUpdateActivity::class.java).putExtra("fwFile", fwFile)
        val controller = Robolectric.buildActivity(FirmwareUpdateActivity::class.java, intent).setup()
        // recreate rebuilds the activity with its saved state, as a rotation does, and get then
        // returns the new instance.
        if (recreate) controller.recreate()
        val screen = controller.get()
        // waitFor must see the status icon within its limit, or the test fails here.
        assertTrue(CameraTestKit.waitFor { screen.findViewById<View>(R.id.viewIconStatus)?.visibility == View.VISIBLE })
        return screen.findViewById<TextView>(R.id.viewTextTitle).text.toString()
    }

    @Test
    fun theDeviceTabOffersANewerFirmwareWhichUpgradesTheCamera() {
        val main = launch<MainActivity>()
        assertTrue(CameraTestKit.waitFor { main.findViewById<View>(R.id.viewActionUpgrade) != null })
        assertEquals("C580_V1.0.3 -> V1.0.4\r\n\nFixes the loop recording gaps.",
            main.findViewById<TextView>(R.id.viewTextSummary).text.toString())
        main.click(R.id.viewActionUpgrade)
        // The intent started by the upgrade button carries the firmware path in fwFile.
        val fwFile = started(main).getStringExtra("fwFile")!!

        assertEquals(context.getString(R.string.text_firmware_update_successed), upgrade(fwFile))
        // The camera must have received a 3013 command carrying the file's md5, and a fresh
        // connection must report the new version before any #.
        assertTrue(camera.commands.contains("3013&str=" + File(fwFile).md5()))
        assertEquals("C580_V1.0.4", runBlocking { CaseManager.getActiveCase().connectTo() }!!.version.substringBefore("#"))
    }

    @Test
    fun aLowBatteryRefusesTheUpgrade() {
        CameraTestKit.connect()
        // With the battery at 3, the screen must report failure, send 3019 and send no command
        // starting 3013.
        camera.setBattery(3)
        val fwFile = File.createTempFile("firmware", ".bin").apply { writeText("C580_V1.0.4\n") }
        assertEquals(context.getString(R.string.text_firmware_update_failed), upgrade(fwFile.path))
        assertTrue(camera.commands.contains("3019"))
        assertFalse(camera.commands.any { it.startsWith("3013") })
        // the screen comes back after a rotation
        assertEquals(context.getString(R.string.text_firmware_update_failed), upgrade(fwFile.path, recreate = true))
    }

    @Test
    fun aCorruptedDownloadIsRefused() {
        (server.firmwares["C580"]!!["file"] as ByteArray)[100]++
        val local = File.createTempFile("firmware", ".bin").apply { delete() }
        assertFalse(runBlocking { FirmwareDownload(server.baseUrl() + "firmware/get?model=C580", local.path).download() })
        assertFalse(local.exists())
    }

    @Test
    fun anUnreachableServerFailsTheDownload() {
        // Port 0 picks a free port and closing releases it, so nothing is expected to listen
        // there.
        val port = ServerSocket(0).use { it.localPort }
        val local = File.createTempFile("firmware", ".bin").apply { delete() }
        assertFalse(runBlocking { FirmwareDownload("http://127.0.0.1:$port/firmware/get?model=C580", local.path).download() })
        assertFalse(local.exists())
    }

    @Test
    fun onlyANewerVersionIsOffered() {
        val fw = FirmwareVersion()
        // Only a strictly newer offer counts. Parts compare as numbers, so V1.0.10 beats V1.0.9. A
        // # suffix on the current version does not block the offer, and an empty offer is never
        // newer.
        assertTrue(fw.checkUpdate("C580_V1.0.3#0102", "V1.0.4"))
        assertFalse(fw.checkUpdate("C580_V1.0.4", "V1.0.4"))
        assertFalse(fw.checkUpdate("C580_V1.0.5", "V1.0.4"))
        assertTrue(fw.checkUpdate("C580_V1.0.9", "V1.0.10"))
        assertFalse(fw.checkUpdate("C580_V1.0.10", "V1.0.9"))
        assertFalse(fw.checkUpdate("C580_V1.0.3", ""))
    }
}
