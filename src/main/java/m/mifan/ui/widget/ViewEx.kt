/*
 * Small helpers for views, contexts and fragments: dp-to-pixel conversion, an enable flag that
 * also dims disabled views, short toasts shown through ToastCompat, and a touch listener that dims
 * a view while it is pressed.
 */
package m.mifan.ui.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * The Int form truncates the pixel value; for example, 3 dp at density 1.5 gives 4.5 px, which is
 * returned as 4.
 */
fun Context.dp(value: Int): Int = dp(value.toFloat()).toInt()

fun Context.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

fun View.dp(value: Int): Int = dp(value.toFloat()).toInt()

fun View.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

var View.enable: Boolean
    get() = isEnabled
    set(value) {
        isEnabled = value
        // Disabled views are drawn at half opacity, so their state is visible.
        alpha = if (value) 1F else .5F
    }

fun Context.toast(msg: String?) {
    me.drakeet.support.toast.ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.toast(msg: Int) {
    me.drakeet.support.toast.ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.toastCenter(msg: Int) {
    val toast = me.drakeet.support.toast.ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun Fragment.toast(msg: String) {
    me.drakeet.support.toast.ToastCompat.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(msg: Int) {
    me.drakeet.support.toast.ToastCompat.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}

fun View.setPressEffect() {
    // 按下时半透明，松开或取消时恢复
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.5F
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1F
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        false
    }
}
