/*
 * Runs a firmware upgrade and reports it to an Event listener. updateFirmware shows loading, then
 * launches a coroutine that sends the file through case.updateFirmware. A ProgressCallbackWrapper
 * forwards percentages to onUploadProgress, and the result code is turned into a message. release
 * also releases the wrapper, so queued progress stops reaching the listener.
 */
package com.obtafen.drivingrecord.ui.camera.fw

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import java.io.File

class FwUpgradeViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : EventCaseViewModel<FwUpgradeViewModel.Event>(lifecycleOwner, context) {

    private val progressCallback = ProgressCallbackWrapper {
        event.onUploadProgress(it)
    }

    override fun initialize(event: Event) {
        super.initialize(event)
    }

    fun updateFirmware(fwFile: String) {
        event.onShowLoading(true)
        scope.launch {
            delay(1000L)
            val file = File(fwFile)
            val result = case.updateFirmware(file, progressCallback)
            // Code 0 means success. Codes 2 and 3 get fixed messages, and any other code shows the
            // text in result.second.
            val msg = when (result.first) {
                0 -> "上传成功"
                2 -> "没有插卡"
                3 -> "电量低"
                else -> result.second
            }
            // Loading is hidden first. Completion is then reported as successful only for code 0,
            // and the message comes last.
            event.onShowLoading(false)
            event.onUpgradeComplete(result.first == 0)
            event.onShowMessage(msg)
        }
    }

    override fun release() {
        super.release()
        progressCallback.release()
    }

    interface Event : CaseViewModel.Event {

        fun onUploadProgress(progress: Int)

        fun onUpgradeComplete(success: Boolean)

        fun onShowMessage(msg: String)
    }
}
