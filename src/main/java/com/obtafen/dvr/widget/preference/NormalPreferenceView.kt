/*
 * A settings row that draws any preference and, on request, opens the dialog that fits its type.
 * updatePreference stores the preference and redraws the title, summary, arrow and switch; a click
 * hands the row to preference.onClick. showDialog picks a dialog by the preference's runtime type
 * and passes itself along, so each dialog can redraw this row after a change.
 */
package com.obtafen.dvr.widget.preference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import com.obtafen.drivingrecord.R

import m.mifan.acase.core.preferences.InfoListPreference
import m.mifan.acase.core.preferences.InputPreferences
import m.mifan.acase.core.preferences.ListPreference
import m.mifan.acase.core.preferences.MoreArrowPreference
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.SDCardPreference
import m.mifan.acase.core.preferences.SwitchPreference
import m.mifan.ui.widget.SwitchImageView
import m.mifan.ui.widget.dp

class NormalPreferenceView(
        context: Context,
        private val fragmentManager: FragmentManager? = null
) : ConstraintLayout(context), PreferenceView {

    /**
     * Set only by updatePreference; a click or showDialog before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preference: Preference

    init {
        LayoutInflater.from(context).inflate(R.layout.view_normal_preference_view, this, true)
        // a <merge> keeps no size of its own: the row spans the list, 56dp high
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56))
        // Takes the theme's selectableItemBackground so the row shows touch feedback when pressed.
        background = context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.selectableItemBackground)
        ).getDrawable(0)
        setOnClickListener { preference.onClick(this) }
    }

    override fun updatePreference(preference: Preference) {
        this.preference = preference
        changeUI()
    }

    override fun getView(): View = this

    /**
     * The type checks run in order, and any preference matching none of them gets an ActionDialog.
     */
    override fun showDialog() {
        if (preference is ListPreference) {
            // List and info-list dialogs are fragments, so without a fragment manager nothing is
            // shown for them; the tag is the preference title.
            if (fragmentManager != null) {
                ListDialog(preference as ListPreference, this).show(
                        fragmentManager,
                        preference.title
                )
            }
        } else if (preference is InfoListPreference) {
            if (fragmentManager != null) {
                InfoListDialog(preference as InfoListPreference, this).show(
                        fragmentManager,
                        preference.title
                )
            }
        } else if (preference is SDCardPreference) {
            // The SD-card, input and action dialogs are plain dialogs built from this view's
            // context, so they need no fragment manager.
            SDFormatDialog(preference, this).show()
        } else if (preference is InputPreferences) {
            InputDialog(
                    preference as InputPreferences,
                    this
            ).show()
        } else {
            ActionDialog(preference, this).show()
        }
    }

    private fun changeUI() {
        findViewById<TextView>(R.id.viewTextTitle).text = preference.title
        // The arrow appears only for MoreArrowPreference rows; it is hidden again when the row is
        // reused for another type.
        findViewById<ImageView>(R.id.viewIconMore).isVisible = preference is MoreArrowPreference

        val isSwitch = preference is SwitchPreference
        findViewById<SwitchImageView>(R.id.viewIconSwitch).isVisible = isSwitch
        if (isSwitch) {
            // A switch row shows its state through the icon, so the summary text is emptied rather
            // than left from an earlier preference.
            findViewById<TextView>(R.id.viewTextSummary).text = ""
            findViewById<SwitchImageView>(R.id.viewIconSwitch).isChecked =
                    (preference as SwitchPreference).isChecked()
        } else {
            findViewById<TextView>(R.id.viewTextSummary).text = preference.summary
        }
    }
}
