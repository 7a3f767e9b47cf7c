/*
 * Backs the camera settings screen: it fetches the device parameter list through case, pushes it
 * to an Event listener, and applies each change the list reports back. init must run first,
 * because it sets the lateinit listener and subscribes to broadcast GPS and recording events. SD
 * card formatting, reset and plain value writes take separate paths, and each reports its outcome
 * through the optional ResultFeedback.
 */
package com.obtafen.drivingrecord.ui.camera

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.camera.album.AlbumEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.ResetPreference
import m.mifan.acase.core.preferences.ResultFeedback
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.download.Downloader

class PreferenceViewModel(lifecycleOwner: LifecycleOwner, context: Context) : CaseViewModel(lifecycleOwner, context), Preference.PreferenceChangeEvent {

    interface Event : CaseViewModel.Event {
        fun onPreferenceLoad(preferences: List<Preference>)

        fun onAutoRecording()

        fun onShowActionDialog(@StringRes msg: Int)
    }

    /**
     * Set only by init; reaching it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var event: Event

    fun init(event: Event) {
        this.event = event
        // The subscription follows the owner's lifecycle; non-String payloads and unmatched
        // strings are ignored.
        EventBroadcast.observe(lifecycleOwner.lifecycle) {
            if (it is String) {
                when (it) {
                    ControlViewModel.EVENT_GPS_MODE_ON -> {
                        event.onShowMessage(R.string.text_gps_mode_on)
                        // The list is reloaded after the toast so the shown values match the new
                        // mode.
                        loadPreferences()
                    }

                    ControlViewModel.EVENT_GPS_MODE_OFF -> {
                        event.onShowMessage(R.string.text_gps_mode_off)
                        loadPreferences()
                    }

                    ControlViewModel.EVENT_RECORDING -> {
                        event.onAutoRecording()
                    }
                }
            }
        }
    }

    fun loadPreferences() {
        // Loading is shown before the coroutine starts and hidden only after the list has been
        // delivered.
        event.onShowLoading(true)
        scope.launch {
            val list = case.getParameterList(0, context)
            event.onPreferenceLoad(list)
            event.onShowLoading(false)
        }
    }

    override fun onPreferenceChange(preference: Preference, restore: Boolean, resultFeedback: ResultFeedback?) {
        // With no card, formatting is refused: the feedback is finished without failed(), and a
        // no-sdcard dialog opens.
        if (preference is SDCardPreference && !case.checkSdcard()) {
            resultFeedback?.finish()
            event.onShowActionDialog(R.string.no_sdcard)
            return
        }
        // An empty key is rejected as unknown: failed, then finished.
        if (preference.key.isEmpty()) {
            event.onShowActionDialog(R.string.tips_cmd_unknown)
            resultFeedback?.failed()
            resultFeedback?.finish()
            return
        }
        // Both flags are read only inside the coroutine; refresh turns true only on a successful
        // reset.
        var result = false
        var refresh = false
        scope.launch {
            if (preference is SDCardPreference) {
                val codeResult = case.formatSDCard()
                result = codeResult.success
                if (result) {
                    // A successful format tells album listeners to clear, reloads the list and
                    // clears Downloader before the feedback resolves.
                    EventBroadcast.broadcast(AlbumEvent.Clear)
                    val list = case.getParameterList(0, context)
                    event.onPreferenceLoad(list)
                    resultFeedback?.success()
                    Downloader.clear()
                    // The one-second pause keeps the success state visible before finish; the
                    // failure branch waits the same time.
                    delay(1000)
                    resultFeedback?.finish()
                } else {
                    resultFeedback?.failed()
                    delay(1000)
                    resultFeedback?.finish()
                }
            } else {
                // Only these writes show the loading dialog; formatting reports through
                // ResultFeedback alone.
                event.onShowLoading(true)
                if (preference is ResetPreference) {
                    result = case.reset().success
                    refresh = result
                } else {
                    result = case.setParameterValue(preference.key, preference.getSetValue()).success
                }
                // only a successful reset reloads the list
                if (refresh) {
                    val list = case.getParameterList(0, context)
                    event.onPreferenceLoad(list)
                }
                // The 800 ms pause keeps the dialog up briefly even when the device answers at
                // once.
                delay(800)
                event.onShowLoading(false)
                if (!result) {
                    resultFeedback?.failed()
                    // On failure the row reverts to its old value; this branch never calls finish
                    // on the feedback.
                    preference.restore()
                    event.onShowActionDialog(R.string.tips_operation_failed)
                } else {
                    resultFeedback?.success()
                }
            }
        }
    }
}
