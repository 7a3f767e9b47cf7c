/*
 * Tests ControlActivity against a CameraServer started through CameraTestKit. Each test connects
 * through CameraTestKit.connect before opening the screen, and CaseManager is released after each
 * test, before the server stops. The tests check the live view player's URL, the status icon
 * levels, recording started both from the camera's event socket and from the shutter, switching
 * into and out of capture mode, and the toolbar and album entries. They also check what the screen
 * shows with no card and when the state sync fails.
 */
package com.obtafen.drivingrecord.ui.camera

import android.view.View
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.camera.album.CameraAlbumActivity
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.stub.CameraServer
import kotlinx.android.synthetic.main.activity_control.*
import kotlinx.android.synthetic.main.dialog_alert_theme.*
import m.mifan.acase.CameraTestKit
import m.mifan.acase.CameraTestKit.waitFor
import m.mifan.acase.core.CaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.videolan.libvlc.util.VLCVideoLayout

@RunWith(RobolectricTestRunner::class)
class ControlTest {
    private lateinit var server: CameraServer

    @Before
    fun setUp() {
        server = CameraTestKit.startCamera()
    }

    @After
    fun tearDown() {
        CaseManager.release()
        server.stop()
    }

    private fun open() = Robolectric.buildActivity(ControlActivity::class.java).setup().get()

    /**
     * Message of the last AlertThemeDialog shown, or null when none has been shown, read through
     * the synthetic viewTextMessage of dialog_alert_theme.
     */
    private fun dialogMessage() =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertThemeDialog>().lastOrNull()?.viewTextMessage?.text?.toString()

    @Test
    fun liveViewRecordCaptureModeAndPushedRecord() {
        CameraTestKit.connect()
        val activity = open()
        // The screen is treated as ready once viewShutter is hidden.
        assertTrue(waitFor { activity.viewShutter.visibility == View.GONE })
        val player = (activity.viewPlayerContainer.getChildAt(0) as VLCVideoLayout).mediaPlayer
        // The player plays the camera's live stream over HTTP on the port the server reports.
        assertEquals("http://127.0.0.1:${server.httpPort}/live/movie", player.media.uri.toString())
        assertEquals(1, activity.viewIconSdcard.drawable.level)
        // The battery icon is polled rather than read once.
        assertTrue(waitFor { activity.viewIconBattery.drawable.level == 3 })

        // a record started and stopped on the camera, pushed on its event socket
        assertTrue(waitFor { server.eventClientCount > 0 })
        server.pressRecordButton()
        assertTrue(waitFor { activity.viewActionShutter.isWorking && activity.viewTextRecTime.visibility == View.VISIBLE })
        server.pressRecordButton()
        assertTrue(waitFor { !activity.viewActionShutter.isWorking })

        activity.viewActionShutter.performClick()
        // The recording time must reach 00:00:02, and the mode switch is hidden while recording.
        assertTrue(waitFor { activity.viewActionShutter.isWorking && activity.viewTextRecTime.text.startsWith("00:00:02") })
        assertTrue(server.isRecording)
        assertEquals(View.GONE, activity.viewActionMode.visibility)
        Thread.sleep(2000) // a stop within 2 s of the start is ignored
        activity.viewActionShutter.performClick()
        assertTrue(waitFor { !activity.viewActionShutter.isWorking })
        assertTrue(!server.isRecording)

        // Switching to capture sets the server's mode to 0. A capture adds one file on the camera,
        // and switching back sets mode 1.
        activity.viewActionMode.performClick()
        assertTrue(waitFor { activity.viewActionShutter.isCapture })
        assertEquals(0, server.mode)
        val files = server.fileCount
        activity.viewActionShutter.performClick()
        assertTrue(waitFor { server.fileCount == files + 1 })
        activity.viewActionMode.performClick()
        assertTrue(waitFor { !activity.viewActionShutter.isCapture && server.mode == 1 })


        // the toolbar's settings entry and the album entry open their screens
        activity.viewToolbar.findViewById<View>(R.id.viewAction1).performClick()
        assertEquals(PreferencesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.viewActionAlbum.performClick()
        assertEquals(CameraAlbumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun syncShowsNoCardAndAFailedSync() {
        // With no card reported, opening the screen shows the no_sdcard dialog.
        server.setCard(false)
        CameraTestKit.connect()
        val noCard = open().getString(R.string.no_sdcard)
        assertTrue(waitFor { dialogMessage() == noCard })

        // a card inserted after connecting is seen by the next state sync
        server.setCard(true)
        // A fresh screen syncs again, sees the card and can start recording.
        val withCard = open()
        assertTrue(waitFor { withCard.viewShutter.visibility == View.GONE })
        withCard.viewActionShutter.performClick()
        assertTrue(waitFor { server.isRecording })

        // With the camera gone, the sync fails: the screen finishes and toasts
        // tips_sync_camera_state_failed.
        server.stop()
        val activity = open()
        assertTrue(waitFor { activity.isFinishing })
        assertEquals(activity.getString(R.string.tips_sync_camera_state_failed), ShadowToast.getTextOfLatestToast())
    }
}
