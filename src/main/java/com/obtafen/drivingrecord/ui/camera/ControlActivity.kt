/*
 * Runs a live camera control screen. In onCreate a ControlViewModel is created, attaches the live
 * player to viewPlayerContainer and reports camera state back through the Event callbacks, which
 * update the icons, the shutter button and the recording time. setFullscreen only requests
 * landscape or portrait; setViewFullscreen runs from onConfigurationChanged and swaps the
 * constraint layout and the system UI flags. The portrait constraint set and the first system UI
 * flags are captured once and restored when the screen leaves landscape, and onStart reapplies the
 * last flags. isActivityVisible, true between onResume and onPause, decides whether messages are
 * shown as toasts.
 */
package com.obtafen.drivingrecord.ui.camera

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintSet
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.camera.album.CameraAlbumActivity
import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import com.obtafen.platformapi.tools.SystemUtil
import com.dorbevo.eventtracking.EventTrackingApi
import kotlinx.android.synthetic.main.activity_control.*
import m.mifan.acase.core.Case
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.core.WorkState
import m.mifan.ui.widget.cloneConstraintSet
import m.mifan.ui.widget.updateLayoutParams

class ControlActivity : CameraActivity(), ControlViewModel.Event {

    override fun getFastClickMinTime() = 500
    private lateinit var viewModel: ControlViewModel
    private var isActivityVisible = false
    /**
     * Taken from viewContainer on the first switch to landscape and used to restore the portrait
     * layout; it stays null until then.
     */
    private var originalConstraintSet: ConstraintSet? = null
    /**
     * Decor view flags from before any fullscreen change; -1 means they have not been captured
     * yet.
     */
    private var originalSystemUIVisibility = -1
    /**
     * Last flags applied by setViewFullscreen; -1 until the first call, so onStart leaves the
     * window alone before that.
     */
    private var lastSystemUIVisibility = -1
    /**
     * Only written by onCameraLens and logged.
     */
    private var cameraStatus = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control)

        bindView()

        viewModel = ControlViewModel(this, this)
        // viewShutter covers the player until the first frame renders; onStop makes it visible
        // again.
        viewModel.setUpLiveViewPlayer(viewPlayerContainer, object : LiveViewPlayer.Event {

            override fun onFirstRender() {
                viewShutter.visibility = View.GONE
            }

        })
        // The result of init arrives in onInitFinish.
        viewModel.init(this)
        EventTrackingApi.getInstance().trackNormalEvent("00021", "2023", 1, "e1","e2","e3", SystemUtil.getUUID(this))
    }
    private fun bindView() {
        viewToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        viewToolbar.setAction1OnClickListener {
            startActivity(Intent(this, PreferencesActivity::class.java))
        }

        viewActionSettingFull.setOnClickListener {
            startActivity(Intent(this, PreferencesActivity::class.java))
        }

        viewActionShutter.setOnClickListener {
            // Asks to start when the button is not working and to stop when it is, passing the
            // current capture flag. The tracking branches below read the state from before this
            // press, because isWorking only changes in onShutterResult.
            viewModel.shutter(!viewActionShutter.isWorking, viewActionShutter.isCapture)
            if (viewActionShutter.isCapture) {
                EventTrackingApi.getInstance().trackNormalEvent("00021", "2024", 1, "e1", "e2", "e3",SystemUtil.getUUID(this))
            } else if(viewActionShutter.isWorking) {
                EventTrackingApi.getInstance().trackNormalEvent("00022", "2024", 1, "e1", "e2", "e3",SystemUtil.getUUID(this))
            }else{
                EventTrackingApi.getInstance().trackNormalEvent("00023", "2024", 1, "e1", "e2", "e3",SystemUtil.getUUID(this))
            }
        }
        viewActionMode.setOnClickListener {
            // Requests the opposite of the current capture flag; isCapture itself changes only
            // when onWorkModeChange reports the new mode.
            viewModel.changeMode(!viewActionShutter.isCapture)
        }
        viewEnterFullscreen.setOnClickListener {
            setFullscreen(true)
        }

        viewActionAlbum.setOnClickListener {
            startActivity(Intent(this, CameraAlbumActivity::class.java))
        }
    }

    private fun syncCameraStateSuccess(state: WorkState) {
        // A missing SD card only raises a dismissible warning, and the screen stays open.
        if (state.hasSdcard) {
            viewIconSdcard.setImageLevel(1)
        } else {
            AlertThemeDialog(this)
                    .setMessage(R.string.no_sdcard)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }

    }

    override fun onInitFinish(state: WorkState?) {
        // A null state means the sync failed: the dialog cannot be cancelled, and its OK button
        // finishes the activity.
        if (state == null) {
            AlertThemeDialog(this)
                    .setCancelable2(false)
                    .setMessage(R.string.tips_sync_camera_state_failed)
                    .setNegativeButton(android.R.string.ok) { _, _ ->
                        finish()
                        true
                    }
                    .show()
        } else {
            syncCameraStateSuccess(state)
        }
        // Runs in both branches, so the loading view shows even after a failed sync.
        viewPlayerLoading.visibility = View.VISIBLE
    }

    /**
     * Hides album and mode while recording. The settings entry is viewActionSettingFull in
     * landscape and the toolbar action otherwise, so only the one for the current layout is
     * toggled.
     */
    private fun actionViewEnable(enable: Boolean) {
        viewActionAlbum.visibility = if (enable) View.VISIBLE else View.GONE
        viewActionMode.visibility = if (enable) View.VISIBLE else View.GONE

        // Checks the requested orientation, not the one in effect.
        if (isFullscreen()) {
            viewActionSettingFull.visibility = if (enable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            viewToolbar.setActionViewVisible(enable)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setViewFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    private fun setViewFullscreen(full: Boolean) {
        val excludeViews = arrayOf<View>(viewTextRecTime, viewActionAlbum, viewActionMode)
        if (full) {
            // Captured only once, so a repeated landscape change cannot overwrite the portrait
            // layout with the fullscreen one.
            if (originalConstraintSet == null) {
                originalConstraintSet = viewContainer.cloneConstraintSet()
            }
            viewContainer.updateLayoutParams(R.layout.activity_control_full, *excludeViews)
        } else {
            viewContainer.updateLayoutParams(originalConstraintSet, *excludeViews)
        }
        viewEnterFullscreen.visibility = if (full) View.GONE else View.VISIBLE
        // Settings are reachable in landscape only while not recording, matching actionViewEnable.
        viewActionSettingFull.visibility = if (full && !viewActionShutter.isWorking) View.VISIBLE else View.GONE
        viewToolbar.setActionViewVisible(!full && !viewActionShutter.isWorking)

        // Captured before the first change, so leaving landscape restores the flags the window
        // started with.
        if (originalSystemUIVisibility == -1) {
            originalSystemUIVisibility = window.decorView.systemUiVisibility
        }
        val visibility: Int
        if (full) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Hides the status and navigation bars; with the sticky immersive flag, a swipe
            // reveals them only for a while.
            visibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            visibility = originalSystemUIVisibility
        }
        window.decorView.systemUiVisibility = visibility
        lastSystemUIVisibility = visibility
        // The loading dialog receives the same flags as the window.
        loadingDialog.setFullScreen(full, visibility)
    }

    private fun setFullscreen(full: Boolean) {
        // Only the orientation is requested here; the layout change follows in
        // onConfigurationChanged.
        requestedOrientation = if (full) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    private fun isFullscreen(): Boolean {
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onBackPressed() {
        // A visible enter-fullscreen button means the portrait layout, where back leaves the
        // screen; in landscape, back returns to portrait instead.
        if (viewEnterFullscreen.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            setFullscreen(false)
        }
    }

    override fun onWifiSignalLevelChange(level: Int) {
        viewIconWifi.setImageLevel(level)
    }

    override fun onWorkModeChange(mode: Int) {
        // -1 reports a failed sync. Because this goes through onBackPressed, in landscape it only
        // leaves fullscreen rather than closing.
        if (mode == -1) {
            showToast(R.string.tips_sync_camera_state_failed)
            onBackPressed()
            return
        }

        // For example, mode 5 gives isCapture true and mode image level 1; any other mode gives
        // false and level 0.
        viewActionShutter.isCapture = (mode == 5)

        viewActionMode.setImageLevel(when (mode) {
            5 -> 1
            else -> 0
        })
    }

    override fun onResolutionChange(s: String) {
        viewTextRes.text = s
    }

    override fun onShutterResult(result: Case.ShutterResult) {
        // Failed results leave the button and the timer unchanged.
        if (!result.success) {
            return
        }
        // Action 1 marks recording as started and any other action as stopped. While working, the
        // timer shows and actionViewEnable hides the other actions.
        viewActionShutter.isWorking = result.action == 1
        viewTextRecTime.visibility = if (viewActionShutter.isWorking) View.VISIBLE else View.GONE
        actionViewEnable(viewTextRecTime.visibility != View.VISIBLE)
    }

    override fun onRecordTimeChange(time: String) {
        viewTextRecTime.text = time
    }

    override fun onBatteryLevelChange(level: Int) {
        // -1 is skipped, so the previous battery icon stays.
        if (level != -1) {
            viewIconBattery.setImageLevel(level)
        }
    }

    override fun onCameraLens(status: Int) {
        // Status 5 is ignored and the previous value is kept.
        if (status == 5) return
        cameraStatus = status
        Log.d("TAG", "onCameraLens: $cameraStatus")
    }

    override fun onShowMessage(msg: Int) {
        // Messages that arrive while the activity is paused are dropped, not queued.
        if (isActivityVisible) {
            showToast(msg)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the last fullscreen or restored flags when the decor view's flags no longer
        // match them.
        if (lastSystemUIVisibility != -1 && lastSystemUIVisibility != window.decorView.systemUiVisibility) {
            window.decorView.systemUiVisibility = lastSystemUIVisibility
        }
    }

    override fun onStop() {
        super.onStop()
        // Cover the player again until the next first render
        viewShutter.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true
    }


    override fun onPause() {
        super.onPause()
        isActivityVisible = false
    }

    override fun onUnknownException(e: Throwable) {
    }
}
