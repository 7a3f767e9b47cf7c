/*
 * The ratio is 1 unless a subclass overrides getDimensionRatio, so the frame is square by default.
 * The height is passed down as an EXACTLY spec, so children measure against it.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A frame whose height is its width times getDimensionRatio().
 */
open class DimensionRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun getDimensionRatio(): Float = 1F

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // A width of 300 with ratio 0.5625 gives 168.75, which toInt truncates to 168; the
        // parent's height spec is ignored.
        val height = (width * getDimensionRatio()).toInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
