/*
 * A FrameLayout subclass with no added behaviour, built through the standard three view
 * constructors.
 */
package com.obtafen.dvr.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class BadgeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

}
