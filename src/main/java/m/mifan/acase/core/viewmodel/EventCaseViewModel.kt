/*
 * Holds a typed Event listener; initialize must run before event is read, or the lateinit property
 * throws.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner

open class EventCaseViewModel<E: CaseViewModel.Event>(lifecycleOwner: LifecycleOwner, context: Context)
    : CaseViewModel(lifecycleOwner, context) {

    lateinit var event: E
        protected set

    open fun initialize(event: E) {
        this.event = event
    }

}
