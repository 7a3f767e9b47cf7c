/*
 * Shows a full-width popup from a layout over an activity's window and hides it after a delay, on
 * an upward swipe, or when dismiss() is called. The PopupWindow is built on first show and kept
 * until dismiss() sets it to null. A main-thread handler runs the timed hide. Clicks and downward
 * moves are passed to an optional listener.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.obtafen.drivingrecord.R

class SmartPopupWindow {

    private var popupWindow: PopupWindow? = null
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread. dismiss() clears every
     * callback posted here.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var onViewEventListener: OnViewEventListener? = null

    fun show(
        activity: Activity,
        @LayoutRes layoutId: Int,
        gravity: Int = Gravity.TOP,
        autoDismissMillis: Long = 3000L,
        @StyleRes animationStyle: Int = R.style.PopupTopAnim
    ) {
        // After a timed hide the popup stays set and is reused, so layoutId and animationStyle
        // from later calls are ignored until dismiss() clears it.
        if (popupWindow == null) {
            popupWindow = PopupWindow()

            // inflate layout
            val inflater = activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a non-null root, inflate attaches the layout to that new LinearLayout and
            // returns it, so the content view is this wrapper.
            val contentView = inflater.inflate(layoutId, LinearLayout(activity))

            popupWindow!!.contentView = contentView
            popupWindow!!.width = LinearLayout.LayoutParams.MATCH_PARENT
            popupWindow!!.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow!!.animationStyle = animationStyle

            popupWindow!!.contentView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onViewEventListener?.onPopupWindowClick()
                }
            })

            // add drag/swipe to dismiss
            var downX = 0f
            // These are captured by the listener, so they keep the ACTION_DOWN point across the
            // later events of the same gesture.
            var downY = 0f

            popupWindow!!.contentView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val currentX = event.x
                    val currentY = event.y

                    when(event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // save point
                            downX = currentX
                            downY = currentY
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // if y of current > y of down
                            if (currentY - downY > 0) {
                                // moving down
                                onViewEventListener?.onMovingUp()
                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            // if y of current < y of down
                            if (currentY - downY < -100) {
                                // touch up and swipes up
                                // dismiss popup window
                                this@SmartPopupWindow.dismiss()
                            }
                        }
                    }

                    // Returning false lets the view's own touch handling run, which fires the
                    // click listener. Because the view is clickable, it still receives the MOVE
                    // and UP events.
                    return false
                }
            })
        }

        // check instance existed
        val popup = popupWindow!!

        // prevent multiple show
        if (popup.isShowing) {
            // Returning here means a repeat call posts no second hide timer.
            return
        }

        // show popup over the window's decor view
        val targetView = activity.window
        // gravity and pixels to shift
        popup.showAtLocation(targetView.decorView, gravity, 0, 0)

        // dismiss in some time
        handler.postDelayed({ popup.dismiss() }, autoDismissMillis)
    }

    fun setOnViewEventListener(onViewEventListener: OnViewEventListener) {
        this.onViewEventListener = onViewEventListener
    }

    fun dismiss() {
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Cleared so the next show() builds a fresh popup, and pending hides are dropped so they
        // cannot close it.
        popupWindow = null
        handler.removeCallbacksAndMessages(null)
    }

    interface OnViewEventListener {
        fun onPopupWindowClick()
        fun onMovingUp()
    }

}
