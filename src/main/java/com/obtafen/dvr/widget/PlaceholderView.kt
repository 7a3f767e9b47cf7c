/*
 * Inflates an icon-over-text placeholder into itself and fills it from XML attributes or chainable
 * setters. The icon and text views are looked up once and then cached. The companion create method
 * reuses a tagged child of the parent or builds a new one, and attach and detach add it over the
 * parent's full area or remove it.
 */
package com.obtafen.dvr.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obtafen.drivingrecord.R
import android.graphics.drawable.Drawable

/**
 * 占位布局
 */
class PlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These are filled on the first setter call from the inflated layout, so inflation must happen
     * before the setters run.
     */
    private var viewIcon: ImageView? = null
    private var viewText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_placeholder, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Index 0 is read as the icon and index 1 as the text, in the order of the PlaceholderView
        // styleable, and the array is recycled afterwards.
        context.theme.obtainStyledAttributes(attrs, R.styleable.PlaceholderView, defStyleAttr, 0).apply {
            setIcon(getDrawable(0))
            setText(getString(1))
        }.recycle()
    }

    fun setIcon(icon: Drawable?): PlaceholderView {
        if (viewIcon == null) {
            viewIcon = findViewById(R.id.viewIcon)
        }
        viewIcon?.setImageDrawable(icon)
        return this
    }

    fun setText(text: String?): PlaceholderView {
        if (text == null) {
            viewText?.text = ""
            return this
        }
        if (viewText == null) {
            viewText = findViewById(R.id.viewText)
        }
        viewText?.text = text
        return this
    }

    fun setIcon(icon: Int): PlaceholderView {
        if (viewIcon == null) {
            viewIcon = findViewById(R.id.viewIcon)
        }
        // -1 means no icon; it is also create's default value.
        if (icon == -1) {
            viewIcon?.setImageDrawable(null)
        } else {
            viewIcon?.setImageResource(icon)
        }
        return this
    }

    fun setText(text: Int): PlaceholderView {
        if (viewText == null) {
            viewText = findViewById(R.id.viewText)
        }
        if (text == -1) {
            viewText?.text = ""
        } else {
            viewText?.setText(text)
        }
        return this
    }


    fun attach(parent: ViewGroup) {
        // Removing first lets attach run again on the same parent without adding a child that
        // already has that parent.
        parent.removeView(this)
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach(parent: ViewGroup) {
        parent.removeView(this)
    }

    companion object {
        fun create(parent: ViewGroup, icon :Int = -1, text:Int=-1) : PlaceholderView {
            // An existing tagged child is returned unchanged, so icon and text are set only on new
            // views, and neither path adds the view to the parent.
            var view =parent.findViewWithTag<PlaceholderView>("PlaceholderView")
            if (view == null)
                view = PlaceholderView(parent.context).setIcon(icon).setText(text)
            view.tag = "PlaceholderView"
            return view
        }
    }
}
