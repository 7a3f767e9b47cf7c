/*
 * Shows one Preference as a plain Android View and keeps whichever preference was last passed to
 * updatePreference. Its two-argument showDialog opens a single-choice dialog for a ListPreference.
 * Picking an item writes that entry's value back, rebinds the preference, fires its change
 * notification and then closes the dialog.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

class DefaultPreferenceView(context: Context): View(context), PreferenceView {

    private lateinit var preference: Preference

    override fun updatePreference(preference: Preference) {
        this.preference = preference
    }

    override fun getView(): View = this

    override fun showDialog() {
        TODO("Not yet implemented")
    }

    fun showDialog(items: Array<String>, index: Int) {
        // Requires that updatePreference was called earlier with a ListPreference; otherwise the
        // lateinit read or the cast throws.
        val listPreference = preference as ListPreference
        AlertDialog.Builder(context)
            .setTitle(preference.title)
            .setNegativeButton(android.R.string.cancel, null)
            .setSingleChoiceItems(items, index) { dialog, which ->
                listPreference.entryValue = listPreference.entries[which].value
                updatePreference(listPreference)
                // Uses the default restore=false, so an adapter passes this change to its outer
                // listener instead of redrawing.
                listPreference.notifyChange()

                dialog.cancel()
            }
            .show()
    }
}
