/*
 * Builds a horizontal settings row from styled attributes. Params.from copies sizes, colours and a
 * target class name out of the TypedArray. The setters then create child views lazily, each on
 * first use, and append them, so the child order follows the order in which each setter is first
 * called. The init block fills params before calling any setter, because every ensure method sizes
 * and styles its child from it. onDraw paints a divider along the bottom edge, and a non-empty
 * intent name makes the row clickable to start that activity.
 */
package m.mifan.ui.widget

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt

class PreferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Holder for attribute values. Each field's initial value is the fallback passed to the
     * TypedArray getter, so an attribute set neither in the layout nor in the default style stays
     * at zero or empty.
     */
    class Params {
        /**
         * Icon sizes are whole pixels because they go straight into LayoutParams; a zero size
         * makes that icon view take no space.
         */
        var iconWidth = 0
        var iconHeight = 0
        var actionIconWidth = 0
        var actionIconHeight = 0

        var width = 0

        @ColorInt
        var textColor = 0

        /**
         * A text size of zero counts as unset: ensureViewTextTitle then keeps the TextView's
         * default size, and the summary size is handled the same way.
         */
        var textSize = 0f

        @ColorInt
        var summaryTextColor = 0
        var summaryTextSize = 0f

        @ColorInt
        var decorationColor = 0
        /**
         * Decoration values stay as float pixels because they feed Paint and Canvas directly
         * rather than layout.
         */
        var decorationHeight = 0f
        var decorationMarginStart = 0f
        var decorationMarginEnd = 0f

        var textMarginStart = 0
        var textMarginEnd = 0

        /**
         * Fully qualified activity class name; when it is empty, init installs no click listener.
         */
        var intent = ""

        companion object {
            /**
             * getDimensionPixelSize yields whole pixels for layout sizes and margins, while
             * getDimension keeps fractional pixels for text sizes and drawing.
             */
            fun from(typedArray: TypedArray): Params {
                val params = Params()
                params.iconWidth =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_iconWidth, params.iconWidth)
                params.iconHeight =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_iconHeight, params.iconHeight)
                params.actionIconWidth =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_actionIconWidth, params.actionIconWidth)
                params.actionIconHeight =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_actionIconHeight, params.actionIconHeight)
                params.textColor = typedArray.getColor(R.styleable.PreferenceView_android_textColor, params.textColor)
                params.textSize = typedArray.getDimension(R.styleable.PreferenceView_android_textSize, params.textSize)
                params.summaryTextColor =
                    typedArray.getColor(R.styleable.PreferenceView_summaryTextColor, params.summaryTextColor)
                params.summaryTextSize =
                    typedArray.getDimension(R.styleable.PreferenceView_summaryTextSize, params.summaryTextSize)
                params.decorationColor =
                    typedArray.getColor(R.styleable.PreferenceView_decorationColor, params.decorationColor)
                params.decorationHeight =
                    typedArray.getDimension(R.styleable.PreferenceView_decorationHeight, params.decorationHeight)
                params.decorationMarginStart = typedArray.getDimension(
                    R.styleable.PreferenceView_decorationMarginStart,
                    params.decorationMarginStart
                )
                params.decorationMarginEnd = typedArray.getDimension(
                    R.styleable.PreferenceView_decorationMarginEnd,
                    params.decorationMarginEnd
                )
                params.textMarginStart =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_textMarginStart, params.textMarginStart)
                params.textMarginEnd =
                    typedArray.getDimensionPixelSize(R.styleable.PreferenceView_textMarginEnd, params.textMarginEnd)

                // getString gives null for an absent attribute, so null is turned into the empty
                // string that init checks for.
                params.intent = typedArray.getString(R.styleable.PreferenceView_intent) ?: ""
                return params
            }
        }
    }

    private val paint = Paint()
    private val params: Params

    init {
        paint.isAntiAlias = true
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Values resolve from the layout attributes first, then the theme attribute named by
        // defStyleAttr, then the Widget_PreferenceView style.
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.PreferenceView,
            defStyleAttr, R.style.Widget_PreferenceView
        ).let { array ->
            params = Params.from(array)
            // Only attributes that are present trigger a setter, so absent ones create no child
            // view. The call order here fixes the child order: icon, title, summary, then spacer
            // and action icon.
            if (array.hasValue(R.styleable.PreferenceView_icon)) {
                setIcon(array.getDrawable(R.styleable.PreferenceView_icon))
            }
            if (array.hasValue(R.styleable.PreferenceView_android_text)) {
                setText(array.getString(R.styleable.PreferenceView_android_text))
            }
            if (array.hasValue(R.styleable.PreferenceView_android_summary)) {
                setSummary(array.getString(R.styleable.PreferenceView_android_summary))
            }
            if (array.hasValue(R.styleable.PreferenceView_actionIcon)) {
                setActionIcon(array.getDrawable(R.styleable.PreferenceView_actionIcon))
            }
            // Recycled only after every value, including drawables and strings, has been read out.
            array.recycle()
        }
        // The divider paint is configured once here, so later changes to params fields do not
        // reach it.
        paint.color = params.decorationColor
        paint.strokeWidth = params.decorationHeight

        // The theme's selectable background gives press feedback, and a non-null background also
        // lets this ViewGroup's onDraw run, which the divider depends on.
        background = context.theme.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
            .getDrawable(0)

        params.run {
            if (intent.isNotEmpty()) {
                setOnClickListener {
                    openIntent()
                }
            }
        }
    }

    private fun openIntent() {
        // Resolves the class named in params.intent by reflection and starts it as an activity. A
        // click only gets here when that name is non-empty.
        context.startActivity(Intent(context, Class.forName(params.intent)))
    }

    /**
     * onDraw runs before the children are drawn, so children paint over the divider. The y is
     * raised by half the stroke so the whole stroke stays inside the view: height 100 and
     * decorationHeight 2 give y 99, covering 98 to 100.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(
            params.decorationMarginStart,
            height - params.decorationHeight / 2,
            width - params.decorationMarginEnd,
            height - params.decorationHeight / 2,
            paint
        )
    }

    /**
     * Created on the first setSummary call and kept from then on; null means it was never
     * requested.
     */
    private var viewTextSummary: TextView? = null

    private fun ensureViewTextSummary() {
        if (viewTextSummary == null) {
            viewTextSummary = TextView(context).also {
                it.setTextColor(params.summaryTextColor)
                if (params.summaryTextSize != 0f) {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.summaryTextSize)
                }
                it.ellipsize = TextUtils.TruncateAt.END
                // Long summaries wrap to at most two lines and are cut with an ellipsis at the
                // end.
                it.maxLines = 2
                it.gravity = Gravity.RIGHT
            }
            addView(
                viewTextSummary,
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // Weight 1 makes the summary take the row's spare width, and its right gravity
                    // sets the text against the end of that space.
                    weight = 1f
                    marginStart = dp(5)
                }
            )
        }
    }

    private var viewTextTitle: TextView? = null

    private fun ensureViewTextTitle() {
        if (viewTextTitle == null) {
            viewTextTitle = TextView(context).also {
                it.setTextColor(params.textColor)
                if (params.textSize != 0f) {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize)
                }
            }
            addView(
                viewTextTitle,
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // The title's start and end margins come from the style, so they are fixed
                    // once the view is created.
                    marginStart = params.textMarginStart
                    marginEnd = params.textMarginEnd
                }
            )
        }
    }

    private var viewIcon: ImageView? = null

    private fun ensureViewIcon() {
        if (viewIcon == null) {
            viewIcon = ImageView(context).also {
                // FIT_XY stretches the drawable to the exact icon size from params, ignoring its
                // aspect ratio.
                it.scaleType = ImageView.ScaleType.FIT_XY
            }
            addView(viewIcon, LayoutParams(params.iconWidth, params.iconHeight))
        }
    }

    private var viewActionIcon: ImageView? = null

    private fun ensureViewActionIcon() {
        if (viewActionIcon == null) {
            viewActionIcon = ImageView(context).also {
                it.scaleType = ImageView.ScaleType.FIT_XY
            }
            // A zero-height spacer with weight 1 takes the leftover width and pushes the action
            // icon to the row's end. setActionIcon finds the spacer as the child just before the
            // icon, so nothing may be inserted between them.
            addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, 0).apply { weight = 1f })
            addView(viewActionIcon, LayoutParams(params.actionIconWidth, params.actionIconHeight))
        }
    }

    /**
     * A null icon hides an existing view and returns; a later icon shows it again in its place. If
     * no view exists yet, one is created holding no drawable.
     */
    fun setIcon(icon: Drawable?) {
        if (icon == null && viewIcon != null) {
            viewIcon?.visibility = GONE
            return
        }
        ensureViewIcon()
        viewIcon?.visibility = VISIBLE
        viewIcon?.setImageDrawable(icon)
    }

    /**
     * Same null handling as setIcon; the spacer added before the icon is hidden and shown with it.
     */
    fun setActionIcon(icon: Drawable?) {
        if (icon == null && viewActionIcon != null) {
            getChildAt(indexOfChild(viewActionIcon) - 1).visibility = GONE
            viewActionIcon?.visibility = GONE
            return
        }
        ensureViewActionIcon()
        getChildAt(indexOfChild(viewActionIcon) - 1).visibility = VISIBLE
        viewActionIcon?.visibility = VISIBLE
        viewActionIcon?.setImageDrawable(icon)
    }

    /**
     * Null hides an existing title. When no title exists yet, null still creates a visible, empty
     * one.
     */
    fun setText(text: String?) {
        if (text == null && viewTextTitle != null) {
            viewTextTitle?.visibility = GONE
            return
        }
        ensureViewTextTitle()
        viewTextTitle?.visibility = VISIBLE
        viewTextTitle?.text = text
    }

    /**
     * Same null handling as setText, applied to the summary view.
     */
    fun setSummary(text: String?) {
        if (text == null && viewTextSummary != null) {
            viewTextSummary?.visibility = GONE
            return
        }
        ensureViewTextSummary()
        viewTextSummary?.visibility = VISIBLE
        viewTextSummary?.text = text
    }

}
