/*
 * Text view that draws a red dot before its text. init widens the left padding by four times the
 * dot radius so the text clears the dot.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class RecStateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val size: Float

    init {
        paint.color = Color.RED
        paint.isAntiAlias = true
        size = dp(8f)
        setPadding((paddingLeft + (size * 4).toInt()), paddingTop, paddingRight, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mh = height / 2f
        // The centre sits height/2 from both the left and top edges, so the dot is vertically
        // centred and kept off the left edge.
        canvas.drawCircle(mh, mh, size, paint)
    }
}
