/*
 * Remembers the camera's work mode when it is built and restores it when the album is left.
 * onBackPressed shows loading, then in a coroutine pauses downloads, sets the saved mode and hides
 * loading, which the activity treats as the cue to finish.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.camera.ControlViewModel

import kotlinx.coroutines.launch

import m.mifan.acase.core.WorkMode
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.download.Downloader

class CameraAlbumActivityViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    EventCaseViewModel<CameraAlbumActivityViewModel.Event>(lifecycleOwner, context) {

    /**
     * Whatever mode the case is in at construction is the mode that onBackPressed later restores.
     */
    private val originalWorkMode: WorkMode = case.currentWorkMode

    init {
        EventBroadcast.observe(lifecycleOwner.lifecycle) {
            if (it is String) {
                when (it) {
                    ControlViewModel.EVENT_RECORDING -> {
                        // recording events are not handled here
                    }
                }
            }
        }
    }

    fun onBackPressed() {
        event.onShowLoading(true)
        // Downloads are paused before the mode switch, and loading is reported as done only after
        // setWorkMode has run.
        scope.launch {
            Downloader.pause()
            case.setWorkMode(originalWorkMode)
            event.onShowLoading(false)
        }
    }

    interface Event : CaseViewModel.Event {
        fun onAutoRecording()
    }
}
