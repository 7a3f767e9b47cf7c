/*
 * Alpha is recomputed on each drawable state change, so press and release both update it, and an
 * alpha set from outside is overwritten at the next change.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn at half opacity while pressed.
 */
open class PressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isPressed) .5F else 1F
    }
}
