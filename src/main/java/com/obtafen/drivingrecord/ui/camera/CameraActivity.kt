/*
 * Serves as a base activity for camera screens. It shows CaseViewModel loading and message events
 * as a dialog and toasts. It finishes with a toast when the device connection drops, unless
 * onHandlerDisconnect returns true. It also drops touch-downs that come sooner after the previous
 * one than getFastClickMinTime milliseconds, and subclasses may override both hooks.
 */
package com.obtafen.drivingrecord.ui.camera

import android.os.Bundle
import android.view.MotionEvent
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.device.DeviceConnectionStatus
import com.obtafen.drivingrecord.ui.BaseActivity
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.ui.widget.LoadingDialog
import m.mifan.ui.widget.toast
import kotlin.LazyThreadSafetyMode

open class CameraActivity : BaseActivity(), CaseViewModel.Event {

    /**
     * The dialog is created on first use without synchronization, so that first access should come
     * from a single thread.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(this)
    }

    private var lastFastTouchTime = 0L
    private val fastClickMinTime = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceConnectionStatus.observed(this) {
            // A false value means the device is disconnected; a subclass returning true keeps the
            // activity open and skips the toast.
            if (!it && !onHandlerDisconnect()) {
                toast(R.string.tips_lost_device)
                finish()
            }
        }
    }

    override fun onShowLoading(work: Boolean) {
        loadingDialog(work)
    }

    override fun onShowMessage(msg: Int) {
        toast(msg)
    }

    protected open fun getFastClickMinTime(): Int {
        return fastClickMinTime
    }

    // Swallows a touch-down that follows the previous one too quickly
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastFastTouchTime < getFastClickMinTime()) {
                // The time is updated even for a dropped touch, so rapid taps keep being blocked.
                // For example, with touch-downs at 0, 150 and 300 ms, the ones at 150 and 300 are
                // both dropped, because each comes within 200 ms of the one before.
                lastFastTouchTime = System.currentTimeMillis()
                return false
            }
            lastFastTouchTime = System.currentTimeMillis()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The default of false makes a lost connection finish the activity.
     */
    protected open fun onHandlerDisconnect(): Boolean {
        return false
    }
}
