/*
 * Edits an InputPreferences value with an InputThemeDialog configured from the preference's
 * digits, maximum length, caps flag and title. OK writes the typed text into the preference,
 * refreshes the view and notifies the change with this object as feedback. failed() restores the
 * last confirmed value, and success() confirms the current one.
 */
package com.obtafen.dvr.widget.preference

import com.obtafen.dvr.widget.dialog.InputThemeDialog
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.ResultFeedback

class InputDialog(
    private val preference: InputPreferences,
    private val preferenceView: PreferenceView
) : ResultFeedback {

  /**
   * Starts as the value at construction, before any edit.
   */
  private var lastValue = preference.value

  override fun success() {
    lastValue = preference.value
  }

  override fun failed() {
    preference.value = lastValue
  }

  override fun finish() {
  }

  fun show() {
    InputThemeDialog(preferenceView.getView().context)
        .setDigits(preference.digits)
        .setMaxLength(preference.maxLength)
        .setCaps(preference.caps)
        .setTitle(preference.title)
        .setValue(preference.value)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok) {
          preference.value = it.getValue()
          preferenceView.updatePreference(preference)
          preference.notifyChange(feedback = this)
        }
        .show()
  }

}
