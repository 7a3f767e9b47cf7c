/*
 * Alert dialog that is built by chaining setters; each setter makes its view visible, fills it and
 * returns the dialog. Every button change ends in refreshUIVisible, which works out the divider
 * lines from which buttons are currently visible. A button click runs its block and dismisses the
 * dialog unless the block returns false.
 */
package com.obtafen.dvr.widget.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.obtafen.drivingrecord.R
import kotlinx.android.synthetic.main.dialog_alert_theme.*
import m.mifan.ui.widget.dialog.ThemeDialog
import m.mifan.ui.widget.dp

class AlertThemeDialog(context: Context) : ThemeDialog(context, R.style.AlertThemeDialog) {
    init {
        setContentView(R.layout.dialog_alert_theme)
    }


    /**
     * The vertical line shows only when both buttons are visible, and the horizontal line when at
     * least one is. For example, a positive button alone gives the horizontal line without the
     * vertical one.
     */
    private fun refreshUIVisible() {
        viewBottomVLine.visibility = if (viewTextPositive.visibility == View.VISIBLE &&
                viewTextNegative.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE
        viewBottomHLine.visibility = if (viewTextPositive.visibility == View.VISIBLE ||
                viewTextNegative.visibility == View.VISIBLE
        ) View.VISIBLE else View.GONE
    }

    /**
     * Wraps setCancelable, which returns nothing, so the call can take part in a chain.
     */
    fun setCancelable2(flag: Boolean): AlertThemeDialog {
        setCancelable(flag)
        return this
    }

    fun setMessage(message: String): AlertThemeDialog {
        viewTextMessage.visibility = View.VISIBLE
        viewTextMessage.text = message
        return this
    }

    fun setMessage(message: Int): AlertThemeDialog {
        viewTextMessage.visibility = View.VISIBLE
        viewTextMessage.setText(message)
        return this
    }

    /**
     * Always sizes the icon to dp(35) in both directions, whatever size the layout gave it.
     */
    fun setActionIcon(icon: Int): AlertThemeDialog {
        viewIconAction.visibility = View.VISIBLE
        val size = viewIconAction.dp(35)
        with(viewIconAction) {
            val params = layoutParams
            params.width = size
            params.height = size
            layoutParams = params
        }
        viewIconAction.setImageResource(icon)
        return this
    }

    /**
     * A call with only the icon resolves to the one-argument overload above. Here a 0 in either
     * dimension falls back to dp(35), so (icon, 80) gives a width of 80 and a height of dp(35).
     */
    fun setActionIcon(icon: Int, viewWidth: Int = 0, viewHeight: Int = 0): AlertThemeDialog {
        viewIconAction.visibility = View.VISIBLE
        val defaultSize = viewIconAction.dp(35)
        with(viewIconAction) {
            val params = layoutParams
            params.width = if (viewWidth == 0) defaultSize else viewWidth
            params.height = if (viewHeight == 0) defaultSize else viewHeight
            layoutParams = params
        }
        viewIconAction.setImageResource(icon)
        return this
    }

    /**
     * Sizes are used exactly as given, with no fallback. They go into layoutParams, so they are
     * pixel values or layout constants.
     */
    fun setActionIcon(icon: Drawable, viewWidth: Int, viewHeight: Int): AlertThemeDialog {
        viewIconAction.visibility = View.VISIBLE
        with(viewIconAction) {
            val params = layoutParams
            params.width = viewWidth
            params.height = viewHeight
            layoutParams = params
        }
        viewIconAction.setImageDrawable(icon)
        return this
    }

    /**
     * A null block, or one that returns true, dismisses the dialog after the click; returning
     * false keeps it open. Calling this again replaces the text and the listener.
     */
    fun setPositiveButton(text: Int, block: ((View, AlertThemeDialog) -> Boolean)?): AlertThemeDialog {
        viewTextPositive.setText(text)
        viewTextPositive.visibility = View.VISIBLE
        viewTextPositive.setOnClickListener {
            val shouldDismiss = block?.invoke(it, this) ?: true
            if (shouldDismiss) dismiss()
        }
        refreshUIVisible()
        return this
    }

    /**
     * Shows or hides both buttons together and keeps their texts and listeners. Unlike the other
     * setters it does not return the dialog.
     */
    fun setButtonVisible(visible:Boolean
    ){
        viewTextNegative.visibility = if(visible) View.VISIBLE else View.GONE
        viewTextPositive.visibility = if(visible) View.VISIBLE else View.GONE
        refreshUIVisible()
    }

    /**
     * Works like setPositiveButton: null or true dismisses the dialog, and false keeps it open.
     */
    fun setNegativeButton(text: Int, block: ((View, AlertThemeDialog) -> Boolean)?): AlertThemeDialog {
        viewTextNegative.setText(text)
        viewTextNegative.visibility = View.VISIBLE
        viewTextNegative.setOnClickListener {
            val shouldDismiss = block?.invoke(it, this) ?: true
            if (shouldDismiss) dismiss()
        }
        refreshUIVisible()
        return this
    }

}
