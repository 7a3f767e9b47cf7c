/*
 * Shows a preference section title as a full-width text row whose color, size and padding come
 * from theme attributes. updatePreference copies the preference title into it, and showDialog does
 * nothing.
 */
package com.obtafen.dvr.widget.preference

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.obtafen.drivingrecord.R
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.core.preferences.PreferenceView

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), PreferenceView {
  init {
    val attr = context.theme.obtainStyledAttributes(intArrayOf(
        R.attr.prefHeaderTextColor,
        R.attr.prefHeaderTextSize,
        R.attr.prefItemTBPadding,
        R.attr.prefItemLRPadding)
    )
    // Indices follow the order of the attribute array; missing values give white text, 14 px and
    // zero padding.
    setTextColor(attr.getColor(0, Color.WHITE))
    setTextSize(TypedValue.COMPLEX_UNIT_PX, attr.getDimension(1, 14F))
    val top = attr.getDimensionPixelSize(2, 0)
    val left = attr.getDimensionPixelSize(3, 0)
    // The item top padding goes on top only, and the side padding goes on both sides.
    setPadding(left, top, left, 0)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  override fun getView(): View = this

  override fun showDialog() {
  }

  override fun updatePreference(preference: Preference) {
    text = preference.title
  }
}
