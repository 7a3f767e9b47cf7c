/*
 * Shows a count as a centred, square badge that hides itself for zero or less and caps the label
 * at 99+.
 */
package com.obtafen.dvr.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 徽章显示TextView，数字不大于0时隐藏，大于等于100时显示99+
 */
class BadgeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        gravity = Gravity.CENTER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored, and the width size sets both sides, so the badge is always
        // square.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    fun setBadgeNumber(number: Int) {
        visibility = if (number > 0) View.VISIBLE else View.GONE
        // A hidden badge keeps its old text. For example, 5 shows "5" and 150 shows "99+".
        if (visibility != View.VISIBLE) return
        text = if (number >= 100) "99+" else number.toString()
    }
}
