package com.obtafen.drivingrecord.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * App-wide events: each broadcast reaches, on the main thread, every observer whose lifecycle is
 * not destroyed.
 */
object EventBroadcast {
    private val observers = mutableListOf<(Any) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())

    fun broadcast(event: Any) {
        handler.post { observers.toList().forEach { it(event) } }
    }

    fun observe(lifecycle: Lifecycle, block: (Any) -> Unit) {
        observers.add(block)
        lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_DESTROY) observers.remove(block)
        })
    }
}
