/*
 * A dialog base that, on each start, sets its window width from the theme's minimum-width fraction
 * for the current orientation and places the window using a gravity that subclasses can override.
 */
package m.mifan.ui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.ViewGroup
import kotlin.math.roundToInt

open class ThemeDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    private val layoutWidth: Int

    protected open val dialogGravity = Gravity.CENTER

    init {
        val attr = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            android.R.attr.windowMinWidthMajor
        } else {
            android.R.attr.windowMinWidthMinor
        }

        val value = this.context.theme.obtainStyledAttributes(intArrayOf(attr))

        // The fraction is taken of the screen width with base 1. For example, 0.65 on a 1080 px
        // screen gives 702 px, and a missing attribute gives 0.
        layoutWidth = (value.getFraction(0, 1, 1, 0f) * context.resources.displayMetrics.widthPixels).roundToInt()
    }

    override fun onStart() {
        super.onStart()
        fullLayout()
    }

    protected open fun fullLayout() {
        window?.run {
            val params = attributes
            params.gravity = dialogGravity
            attributes = params
            setLayout(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

}
