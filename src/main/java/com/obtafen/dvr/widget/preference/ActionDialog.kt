/*
 * Asks the user to confirm a preference's action in an alert that shows its title; OK refreshes
 * the view and has the preference notify its change, and Cancel only closes.
 */
package com.obtafen.dvr.widget.preference

import com.obtafen.dvr.widget.dialog.AlertThemeDialog
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView

class ActionDialog(
    private val preference: Preference,
    private val preferenceView: PreferenceView
) {

  /**
   * Each call to show() replaces this reference with a new dialog.
   */
  private var dialog: AlertThemeDialog? = null

  fun show() {
    dialog = AlertThemeDialog(preferenceView.getView().context)
        .setMessage(preference.title)
        .setPositiveButton(android.R.string.ok) { _, _ ->
          preferenceView.updatePreference(preference)
          preference.notifyChange()
          true
        }
        .setNegativeButton(android.R.string.cancel, null)
        .apply { show() }
  }

}
