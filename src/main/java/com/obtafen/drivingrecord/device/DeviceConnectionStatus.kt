package com.obtafen.drivingrecord.device

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Whether a camera is connected, posted by the Device tab and observed by the camera screens.
 */
object DeviceConnectionStatus {
    private val status = MutableLiveData<Boolean>()

    fun post(connected: Boolean) = status.postValue(connected)

    fun observed(owner: LifecycleOwner, block: (Boolean) -> Unit) {
        status.observe(owner) { block(it) }
    }
}
