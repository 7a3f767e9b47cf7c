/*
 * Turns write-progress callbacks into whole percentages and hands each change to block on the main
 * thread through a Handler, until release stops delivery.
 */
package com.obtafen.drivingrecord.ui.camera.fw

import android.os.Handler
import android.os.Looper
import kotlin.math.roundToInt
import m.mifan.acase.core.upload.Callback

class ProgressCallbackWrapper(private val block: (Int) -> Unit) : Callback {

    private val schedule = Handler(Looper.getMainLooper()) { block(progress);return@Handler false }

    @Volatile
    private var interrupt: Boolean = false

    private var lastProgress = 0

    @Volatile
    private var progress = 0

    fun release() {
        interrupt = true
        schedule.removeCallbacksAndMessages(null)
    }

    override fun onWriteProgress(writeSize: Long, length: Long) {
        // For example, 512 of 1024 bytes gives 50. A message is queued only when this value
        // differs from the last one posted.
        val p = ((writeSize * 100.0f / length).roundToInt())
        if (p != lastProgress && !interrupt) {
            progress = p
            schedule.sendEmptyMessage(0)
            lastProgress = p
        }
    }
}
