/*
 * Asks for confirmation in an alert dialog built on the delegate view's context. It reports a
 * change only when OK is pressed and carries no value of its own.
 */
package m.mifan.acase.core.preferences

import androidx.appcompat.app.AlertDialog

open class DialogPreference(private val msg: String, title: String, key: String) : Preference(title, key) {

    override fun onClick(viewDelegate: PreferenceView) {
        // While the setting flag is on, clicks are ignored.
        if (setting) return
        AlertDialog.Builder(viewDelegate.getView().context)
            .setTitle(title)
            .setMessage(msg)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                notifyChange()
            }.show()
    }

    override fun getSetValue() = ""
}
