/*
 * Both text views are created and added in code, the answer under the question with side and
 * bottom padding but none on top. The click listener flips the answer between GONE and VISIBLE.
 * setData sets both texts and hides the answer again, so a reused item shows collapsed.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A question that shows or hides its answer when tapped; the answer starts hidden. */
class ExpandItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val questionView = TextView(context)
    val answerView = TextView(context)

    init {
        orientation = VERTICAL
        // 16dp in pixels; at density 2.0 that is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        questionView.setPadding(padding, padding, padding, padding)
        questionView.textSize = 16f
        answerView.setPadding(padding, 0, padding, padding)
        answerView.visibility = View.GONE
        addView(questionView)
        addView(answerView)
        questionView.setOnClickListener {
            answerView.visibility = if (answerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    fun setData(data: FQADataModel) {
        questionView.text = data.question
        answerView.text = data.answer
        answerView.visibility = View.GONE
    }
}
