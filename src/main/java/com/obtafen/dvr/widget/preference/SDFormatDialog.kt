/*
 * Runs the SD-card format flow in a non-cancelable alert. The first tap asks for confirmation;
 * Format hides the buttons, swaps in a progress drawable and message, redraws the row and notifies
 * the preference with this object as its ResultFeedback. success and failed then update the icon
 * and message, and finish closes the dialog and drops the reference, so later callbacks do
 * nothing.
 */
package com.obtafen.dvr.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable

import com.obtafen.dvr.widget.dialog.AlertThemeDialog

import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView
import m.mifan.acase.core.preferences.ResultFeedback
import m.mifan.ui.widget.R
import m.mifan.ui.widget.dp

class SDFormatDialog(
        private val preference: Preference,
        private val preferenceView: PreferenceView
) : ResultFeedback {

    private var dialog: AlertThemeDialog? = null

    /**
     * A new drawable is built on each call, with its sizes and colours taken from the given
     * context's resources.
     */
    private fun getFakeProgressDrawable(context: Context): Drawable = FakeProgressDrawable(
            context.dp(5f), context.dp(1f),
            context.resources.getColor(R.color.pref_format_dialog_pb_decoration),
            context.resources.getColor(R.color.pref_format_dialog_pb_background),
            context.resources.getColor(R.color.colorActivated)
    )

    fun show() {
        val context = preferenceView.getView().context
        dialog = AlertThemeDialog(context).apply {
            // Not cancelable, so once formatting starts the alert stays until finish is called.
            setCancelable(false)
            setMessage(R.string.tips_format_sd_card)
            setActionIcon(R.drawable.ic_sdcard_icon, viewWidth = context.dp(45), viewHeight = context.dp(55))
            setPositiveButton(R.string.format) { _, dialog ->
                dialog.setButtonVisible(false)
                dialog.setActionIcon(getFakeProgressDrawable(context), -1, context.dp(10))
                dialog.setMessage(R.string.tips_format_sd_card_progress)
                preferenceView.updatePreference(preference)
                // Passing this object as feedback is what routes the result back to success,
                // failed and finish.
                preference.notifyChange(feedback = this@SDFormatDialog)
                false
            }
            setNegativeButton(android.R.string.cancel, null)
            show()
        }
    }

    override fun success() {
        dialog?.apply {
            setActionIcon(R.drawable.ic_action_complete)
            setMessage(R.string.tips_format_sd_card_success)
        }
    }

    override fun failed() {
        dialog?.apply {
            setActionIcon(R.drawable.ic_action_error)
            setMessage(R.string.tips_format_sd_card_failed)
        }
    }

    override fun finish() {
        dialog?.dismiss()
        dialog = null
    }

}
