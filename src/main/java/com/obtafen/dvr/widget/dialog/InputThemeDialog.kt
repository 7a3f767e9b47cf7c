/*
 * Builds a themed dialog with a title, one text field and up to two buttons. Each setter
 * configures the field or a button and returns the dialog, so calls chain before show(). Each
 * button setter also recomputes the divider lines from which buttons are visible.
 */
package com.obtafen.dvr.widget.dialog

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import com.obtafen.drivingrecord.R
import kotlinx.android.synthetic.main.dialog_input_theme.*
import m.mifan.ui.widget.dialog.ThemeDialog

class InputThemeDialog(context: Context) : ThemeDialog(context, R.style.AlertThemeDialog) {
  init {
    setContentView(R.layout.dialog_input_theme)
  }

  fun setMaxLength(max: Int): InputThemeDialog {
    // A negative max leaves the filters untouched; otherwise one length limit replaces all earlier
    // filters.
    if (max < 0) {
      return this
    }
    viewEditValue.filters = arrayOf(InputFilter.LengthFilter(max))
    return this
  }

  fun setCaps(cap: Boolean): InputThemeDialog {
    viewEditValue.transformationMethod = if (cap) CapsChar() else null
    return this
  }

  fun setDigits(digits: String): InputThemeDialog {
    // An empty string keeps the current key listener instead of blocking all input.
    if (digits.isEmpty()) {
      return this
    }
    viewEditValue.keyListener = object : DigitsKeyListener() {
      // Only characters in digits get through; with "abc", typing d is dropped.
      override fun getAcceptedChars(): CharArray = digits.toCharArray()
      override fun getInputType(): Int = InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
    return this
  }

  fun setTitle(title: String): InputThemeDialog = apply {
    viewTextTitle.text = title
  }

  fun setValue(value: String): InputThemeDialog = apply {
    viewEditValue.setText(value)
  }

  fun getValue(): String = viewEditValue.text.toString()

  fun setPositiveButton(text: Int, block: ((InputThemeDialog) -> Unit)?): InputThemeDialog = apply {
    viewTextPositive.setText(text)
    viewTextPositive.visibility = View.VISIBLE
    // The callback runs before dismiss(), so it can still read getValue() from the field.
    viewTextPositive.setOnClickListener {
      block?.invoke(this)
      dismiss()
    }
    refreshUIVisible()
  }

  fun setNegativeButton(text: Int, block: ((InputThemeDialog) -> Unit)?): InputThemeDialog = apply {
    viewTextNegative.setText(text)
    viewTextNegative.visibility = View.VISIBLE
    viewTextNegative.setOnClickListener {
      block?.invoke(this)
      dismiss()
    }
    refreshUIVisible()
  }

  private fun refreshUIVisible() {
    // With both buttons shown, both lines are visible; with only one, just the horizontal line;
    // with none, both lines are gone.
    viewBottomVLine.visibility = if (viewTextPositive.visibility == View.VISIBLE && viewTextNegative.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    viewBottomHLine.visibility = if (viewTextPositive.visibility == View.VISIBLE || viewTextNegative.visibility == View.VISIBLE) View.VISIBLE else View.GONE
  }
}
