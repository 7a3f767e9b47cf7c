/*
 * Draws a round shutter button in record or capture mode, where the mode picks the fill and stroke
 * colours. isWorking swaps the filled circle for a rounded square unless progressStyle is on.
 * progressStyle turns the outer ring into a translucent track with a clockwise arc. The setters
 * only store state and ask for a redraw, and onDraw derives its geometry from the width at draw
 * time. Touch dispatch drops presses that come too soon after a release.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent

class ShutterActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PressView(
    context, attrs, defStyleAttr
) {

    /**
     * Set max before progress, because the progress setter divides by it.
     */
    var max: Int = 0

    var progress: Int = 0
        set(value) {
            field = value
            // Maps progress to a sweep in degrees: max 100 and progress 25 give 90, a quarter
            // turn.
            progressAngle = field * 1.0f / max * 360f
            // postInvalidate lets progress be updated from a thread other than the UI thread.
            postInvalidate()
        }

    var progressStyle = false

    var isCapture = false
        set(value) {
            // While working, any assignment throws IllegalStateException, even one that keeps the
            // same value.
            if (isWorking) {
                throw IllegalStateException("处于工作状态 不能切换到拍照模式 isWorking=$isWorking")
            }
            field = value
            invalidate()
        }

    var isWorking = false
        set(value) {
            field = value
            invalidate()
        }

    private var padding = 15.toDP()
    private var roundPadding = 15.toDP()
    private var roundRadius = 5.toDP()

    private var recordStrokeWidth = 3.toDP()
    private var recordStrokeColor = Color.WHITE
    private var recordColor = Color.RED
    private var recordWorkingColor = Color.RED

    private var captureStrokeWidth = 2.toDP()
    private var captureStrokeColor = Color.WHITE
    private var captureColor = Color.WHITE
    private var captureWorkingColor = Color.RED
    private var captureProgressColor = Color.WHITE
    private var captureProgressBgColor = Color.parseColor("#50ffffff")

    private var progressAngle = 0f

    private var lastUpTime = 0L

    private val roundRect = RectF()
    private val paint = Paint()
    private val fastClickMinTime = 500

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShutterActionButton, defStyleAttr, 0)
        recordStrokeWidth = array.getDimension(R.styleable.ShutterActionButton_strokeWidth, recordStrokeWidth)
        // One set of stroke attributes serves both modes: capture copies the record width and
        // colour.
        captureStrokeWidth = recordStrokeWidth
        recordStrokeColor = array.getColor(R.styleable.ShutterActionButton_strokeColor, recordStrokeColor)
        captureStrokeColor = recordStrokeColor
        recordColor = array.getColor(R.styleable.ShutterActionButton_solidColor, recordColor)
        captureColor = array.getColor(R.styleable.ShutterActionButton_solidColorCapture, captureColor)
        padding = array.getDimension(R.styleable.ShutterActionButton_solidPadding, padding)
        roundPadding = array.getDimension(R.styleable.ShutterActionButton_solidActivePadding, roundPadding)
        array.recycle()

        paint.isAntiAlias = true
    }

    private fun Int.toDP(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            resources.displayMetrics
        )
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val value = System.currentTimeMillis() - lastUpTime
                // A down within 500 ms of the last up is rejected, and the view then ignores the
                // rest of that gesture. For example, an up at 1000 ms and a down at 1400 ms are
                // 400 ms apart, so the down is rejected. lastUpTime starts at 0, so the first
                // touch always passes.
                if (value <= fastClickMinTime) {
                    return false
                }
            }

            MotionEvent.ACTION_UP -> {
                lastUpTime = System.currentTimeMillis()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // width/2 serves as both the x and the y centre.
        val center = width / 2f
        val drawWorkingColor: Int
        if (isCapture) {
            drawWorkingColor = captureWorkingColor
            paint.color = captureColor
        } else {
            drawWorkingColor = recordWorkingColor
            paint.color = recordColor
        }
        paint.style = Paint.Style.FILL
        if (isWorking && !progressStyle) {
            paint.color = drawWorkingColor
            // The rounded-square bounds are computed on the first working draw and reused on later
            // draws.
            if (roundRect.isEmpty) {
                roundRect.set(roundPadding, roundPadding, width - roundPadding, height - roundPadding)
            }
            canvas.drawRoundRect(roundRect, roundRadius, roundRadius, paint)
        } else {
            canvas.drawCircle(center, center, center - padding, paint)
        }
        paint.style = Paint.Style.STROKE
        val drawWidth: Float
        if (isCapture) {
            paint.color = captureStrokeColor
            paint.strokeWidth = captureStrokeWidth
            drawWidth = captureStrokeWidth
        } else {
            paint.color = recordStrokeColor
            paint.strokeWidth = recordStrokeWidth
            drawWidth = recordStrokeWidth
        }
        // The ring's radius is the stroke width in from the edge: width 200 and stroke 6 give
        // radius 94.
        val mpRadius = center - drawWidth
        if (progressStyle) {
            paint.color = captureProgressBgColor
        }
        canvas.drawCircle(center, center, mpRadius, paint)
        if (progressStyle) {
            paint.color = captureProgressColor
            // margin equals the stroke width, so the arc's oval matches the ring: 100 - 94 = 6
            // gives bounds 6 to 194, and -90 starts the sweep at the top.
            val margin = width / 2f - mpRadius
            canvas.drawArc(
                margin,
                margin,
                width - margin,
                width - margin,
                -90f,
                progressAngle,
                false,
                paint
            )
        }
    }
}
