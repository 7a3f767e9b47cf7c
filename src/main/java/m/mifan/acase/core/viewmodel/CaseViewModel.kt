/*
 * Exposes the active Case held by CaseManager and maps the current Wi-Fi gateway address to a
 * Chip. isTargetWifi is true only when that lookup yields something other than Chip.None. Event
 * declares the message and loading callbacks that subclasses report through.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import m.mifan.acase.core.Case
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import m.mifan.acase.core.getWifiRouteAddress

open class CaseViewModel(lifecycleOwner: LifecycleOwner, context: Context)
    : ScopeViewModel(lifecycleOwner, context) {

    val case: Case
        get() = CaseManager.getActiveCase()

    protected fun setActiveCase(chip: Chip) {
        CaseManager.setCaseInstance(chip)
    }

    protected fun isTargetWifi(checkConnected: Boolean = true): Boolean {
        return getCaseChipByRouteIp(checkConnected) != Chip.None
    }

    protected fun getCaseChipByRouteIp(checkConnected: Boolean = true): Chip {
        // A null gateway address skips the CaseManager lookup, and the method returns Chip.None.
        return context.getWifiRouteAddress(checkConnected)?.let { CaseManager.getChip(it) }
            ?: Chip.None
    }

    interface Event {
        fun onShowMessage(msg: Int)
        fun onShowLoading(work: Boolean)
    }
}
