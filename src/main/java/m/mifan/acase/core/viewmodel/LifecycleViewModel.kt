package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A view model tied to its owner's lifecycle: each event reaches onLifecycleChange, and
 * ON_DESTROY also calls release.
 */
open class LifecycleViewModel(val lifecycleOwner: LifecycleOwner, val context: Context) {

    private val observer = LifecycleEventObserver { _, event ->
        onLifecycleChange(event)
        if (event == Lifecycle.Event.ON_DESTROY) release()
    }

    init {
        lifecycleOwner.lifecycle.addObserver(observer)
    }

    open fun onLifecycleChange(event: Lifecycle.Event) {}

    open fun release() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
