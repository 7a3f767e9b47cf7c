/*
 * A toolbar view that inflates a fixed layout into itself and fills the title text, title colour,
 * navigation icon and optional action icon from the SimpleToolbar attributes, with
 * Widget_SimpleToolbarStyle as the default style. After construction, the setters write straight
 * to those inflated child views to change the title, the action view's visibility and the click
 * handlers.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.view_simple_toolbar.view.*

class SimpleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the layout to this FrameLayout, so the synthetic child references
        // below resolve against it; they cannot be used before this line.
        LayoutInflater.from(context).inflate(R.layout.view_simple_toolbar, this, true)
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.SimpleToolbar, defStyleAttr, R.style.Widget_SimpleToolbarStyle
        )
        viewTextTitle.text = ta.getString(R.styleable.SimpleToolbar_title)
        viewTextTitle.setTextColor(ta.getColor(R.styleable.SimpleToolbar_titleTextColor, Color.WHITE))
        // The navigation icon is replaced only when the attribute is set; otherwise the layout's
        // own drawable stays.
        if (ta.hasValue(R.styleable.SimpleToolbar_navIcon)) {
            viewActionReturn.setImageDrawable(ta.getDrawable(R.styleable.SimpleToolbar_navIcon))
        }
        if (ta.hasValue(R.styleable.SimpleToolbar_actionIcon)) {
            viewAction1.isVisible = true
            viewAction1.setImageDrawable(ta.getDrawable(R.styleable.SimpleToolbar_actionIcon))
        }
        // Recycling hands the TypedArray back, so no attribute may be read from it afterwards.
        ta.recycle()
    }

    fun setNavigationOnClickListener(listener: OnClickListener) {
        viewActionReturn.setOnClickListener(listener)
    }

    fun setAction1OnClickListener(listener: (View) -> Unit) {
        viewAction1.setOnClickListener(listener)
    }

    fun setNavigationOnClickListener(listener: (View) -> Unit) {
        viewActionReturn.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        viewTextTitle.text = title
    }

    fun setTitle(title: Int) {
        viewTextTitle.setText(title)
    }

    fun setActionViewVisible(visible: Boolean) {
        viewAction1.isVisible = visible
    }
}
