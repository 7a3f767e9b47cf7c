/*
 * The digit count comes from the figures attribute, 4 by default, and a LengthFilter caps input to
 * it. A text watcher forwards every change to the listener and calls onInputCompleted when the
 * text reaches that length. onDraw splits the width into equal cells separated by the margin. It
 * draws a bottom line under each, in the selected color for filled cells, and fills the background
 * of the cell where the next character goes.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A code field of `figures` digits, each over its own bottom line; reports when all are entered. */
class VerificationCodeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs), VerificationAction {
    private var figures = 4
    private var listener: VerificationAction.OnVerificationCodeChangedListener? = null
    private var bottomNormalColor = Color.GRAY
    private var bottomSelectedColor = Color.WHITE
    private var bottomLineHeight = dp(2)
    private var verCodeMargin = dp(10)
    private var selectedBackgroundColor = Color.TRANSPARENT
    private val paint = Paint()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeEditText)
        // setFigures replaces the whole filters array, so any filter set earlier, such as one from
        // XML, is dropped.
        setFigures(a.getInteger(R.styleable.VerificationCodeEditText_figures, 4))
        a.recycle()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listener?.onVerCodeChanged(s, start, before, count)
                // Fires on every change that leaves the text at full length, for example replacing
                // a digit while full, not only the first time.
                if (s != null && s.length == figures) listener?.onInputCompleted(s)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A width of 400, margin 10 and four figures give cells of (400 - 30) / 4 = 92 px,
        // starting at 0, 102, 204 and 306.
        val width = (width - verCodeMargin * (figures - 1)) / figures
        for (i in 0 until figures) {
            val left = (i * (width + verCodeMargin)).toFloat()
            // Only the cell at index length() gets the background; once every figure is filled, no
            // index matches.
            if (i == length()) {
                paint.color = selectedBackgroundColor
                canvas.drawRect(left, 0f, left + width, height.toFloat(), paint)
            }
            paint.color = if (i < length()) bottomSelectedColor else bottomNormalColor
            canvas.drawRect(left, (height - bottomLineHeight).toFloat(), left + width, height.toFloat(), paint)
        }
    }

    override fun setOnVerificationCodeChangedListener(l: VerificationAction.OnVerificationCodeChangedListener?) {
        listener = l
    }

    override fun setFigures(count: Int) {
        figures = count
        filters = arrayOf(InputFilter.LengthFilter(count))
    }

    override fun setBottomNormalColor(color: Int) { bottomNormalColor = color; invalidate() }

    override fun setBottomSelectedColor(color: Int) { bottomSelectedColor = color; invalidate() }

    override fun setBottomLineHeight(bottomLineHeight: Int) { this.bottomLineHeight = bottomLineHeight; invalidate() }

    override fun setVerCodeMargin(verCodeMargin: Int) { this.verCodeMargin = verCodeMargin; invalidate() }

    override fun setSelectedBackgroundColor(selectedBackgroundColor: Int) { this.selectedBackgroundColor = selectedBackgroundColor; invalidate() }
}
