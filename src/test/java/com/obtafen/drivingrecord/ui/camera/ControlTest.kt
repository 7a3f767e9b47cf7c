package com.obtafen.drivingrecord.ui.camera

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.stub.CameraServer
import m.mifan.acase.CameraTestKit
import m.mifan.acase.CameraTestKit.waitFor
import m.mifan.acase.core.Case
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.WorkState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.videolan.libvlc.util.VLCVideoLayout

@RunWith(RobolectricTestRunner::class)
class ControlTest : ControlViewModel.Event {
    private lateinit var server: CameraServer
    private val results = mutableListOf<Case.ShutterResult>()
    private val modes = mutableListOf<Int>()
    private var state: WorkState? = null
    private var synced = false
    private var recTime = ""
    private var rendered = false

    @Before
    fun setUp() {
        server = CameraTestKit.startCamera()
    }

    @After
    fun tearDown() {
        CaseManager.release()
        server.stop()
    }

    /** Opens the control screen's view model the way ControlActivity does. */
    private fun open(): FrameLayout {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        val container = FrameLayout(activity)
        val viewModel = ControlViewModel(activity, activity)
        viewModel.setUpLiveViewPlayer(container, object : LiveViewPlayer.Event {
            override fun onFirstRender() {
                rendered = true
            }
        })
        viewModel.init(this)
        controller.start().resume()
        this.viewModel = viewModel
        return container
    }

    private lateinit var viewModel: ControlViewModel

    @Test
    fun liveViewRecordCaptureModeAndPushedRecord() {
        CameraTestKit.connect()
        val container = open()
        assertTrue(waitFor { synced && rendered })
        assertEquals(1, state!!.mode.case)
        val player = (container.getChildAt(0) as VLCVideoLayout).mediaPlayer
        assertEquals("http://127.0.0.1:${server.httpPort}/live/movie", player.media.uri.toString())

        viewModel.shutter(true, false)
        assertTrue(waitFor { results.any { it.action == 1 && it.success } && recTime.startsWith("00:00:02") })
        assertTrue(server.isRecording)
        Thread.sleep(2000) // a stop within 2 s of the start is ignored
        viewModel.shutter(false, false)
        assertTrue(waitFor { results.any { it.action == 2 && it.success } })
        assertTrue(!server.isRecording)

        viewModel.changeMode(true)
        assertTrue(waitFor { modes.lastOrNull() == 5 })
        assertEquals(0, server.mode)
        val files = server.fileCount
        viewModel.shutter(true, true)
        assertTrue(waitFor { results.any { it.action == 3 && it.success } })
        assertEquals(files + 1, server.fileCount)
        viewModel.changeMode(false)
        assertTrue(waitFor { modes.lastOrNull() == 1 })

        results.clear()
        server.pressRecordButton()
        assertTrue(waitFor { results.any { it.action == 1 && it.success } })
    }

    @Test
    fun syncShowsNoCardAndAFailedSync() {
        server.setCard(false)
        CameraTestKit.connect()
        open()
        assertTrue(waitFor { synced })
        assertTrue(!state!!.hasSdcard)

        synced = false
        server.stop()
        open()
        assertTrue(waitFor { synced && modes.lastOrNull() == -1 })
    }

    override fun onInitFinish(state: WorkState?) {
        this.state = state
        synced = true
    }

    override fun onShutterResult(result: Case.ShutterResult) {
        results.add(result)
    }

    override fun onWorkModeChange(mode: Int) {
        modes.add(mode)
    }

    override fun onRecordTimeChange(time: String) {
        recTime = time
    }

    override fun onWifiSignalLevelChange(level: Int) {}
    override fun onBatteryLevelChange(level: Int) {}
    override fun onResolutionChange(resolution: String) {}
    override fun onCameraLens(status: Int) {}
    override fun onUnknownException(e: Throwable) = throw e
    override fun onShowMessage(msg: Int) {}
    override fun onShowLoading(work: Boolean) {}
}
