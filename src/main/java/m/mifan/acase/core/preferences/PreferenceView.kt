package m.mifan.acase.core.preferences

import android.view.View

/**
 * The view that shows one Preference and opens its dialog.
 */
interface PreferenceView {
    fun updatePreference(preference: Preference)

    fun getView(): View

    fun showDialog()
}
