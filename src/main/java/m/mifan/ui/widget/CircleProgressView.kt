/*
 * Custom view that draws a full background circle, then an arc starting at twelve o'clock and
 * running clockwise in proportion to progress over max. XML attributes set the stroke width, both
 * colors, the starting progress, and whether the shapes are outlined or filled. Assigning progress
 * precomputes the sweep angle and requests a redraw, which onDraw uses.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private var strokeWidth: Float = 0f
    private var strokeColor = 0
    private var strokeProgressColor = 0
    private var strokeHalf = 0f
    var progress: Int = 0
        set(value) {
            // Values above max are ignored and the previous progress stays; for example, progress
            // 25 with max 100 gives a sweep of 90 degrees, while 120 changes nothing.
            if (value > max) {
                return
            }
            field = value
            sweepAngle = value.toFloat() / max * 360f
            invalidate()
        }
    var max = 100
        set(value) {
            // sweepAngle is not recomputed here; the arc follows the new max only after progress
            // is next assigned.
            field = value
            invalidate()
        }
    private var strokeStyle = false
    private val paint = Paint().apply { isAntiAlias = true }
    private var sweepAngle = 0f

    init {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0)
        strokeWidth = a.getDimension(R.styleable.CircleProgressView_strokeWidth, strokeWidth)
        strokeColor = a.getColor(R.styleable.CircleProgressView_strokeColor, strokeColor)
        // This goes through the setter, so sweepAngle is ready; max already holds 100 because
        // property initializers run before this init block.
        progress = a.getInt(R.styleable.CircleProgressView_android_progress, 0)
        strokeStyle = a.getBoolean(R.styleable.CircleProgressView_strokeStyle, strokeStyle)
        strokeProgressColor =
            a.getColor(R.styleable.CircleProgressView_strokeProgressColor, strokeProgressColor)
        a.recycle()

        paint.strokeWidth = strokeWidth
        if (strokeStyle) {
            paint.style = Paint.Style.STROKE
            // Insetting by half the stroke keeps the outline inside the view bounds; in fill mode
            // strokeHalf stays 0.
            strokeHalf = strokeWidth / 2
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawView(canvas)
    }


    private fun drawView(canvas: Canvas) {
        // width / 2 is used as both centre coordinates and the radius, so the circle fits only a
        // square view; height is used only for the arc bounds.
        val cX = width / 2f
        paint.color = strokeColor
        canvas.drawCircle(cX, cX, cX - strokeHalf, paint)
        paint.color = strokeProgressColor
        // useCenter is !strokeStyle: fill mode draws a pie wedge, while stroke mode draws just the
        // arc outline.
        canvas.drawArc(
            strokeHalf, strokeHalf, width - strokeHalf, height - strokeHalf,
            -90f, sweepAngle, !strokeStyle, paint
        )
    }
}
