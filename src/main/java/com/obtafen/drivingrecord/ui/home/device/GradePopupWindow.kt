/*
 * Builds and shows a full-width popup with a one-to-five star row and a later prompt, and reports
 * taps and downward drags through OnPopupWindowListener. The PopupWindow is created on the first
 * show call and reused until dismiss clears it. Until then, the layout, animation and listeners
 * fixed at that first call stay in effect. A listener must be assigned, directly or through
 * setOnViewEventListener, before the popup is tapped, because each handler dereferences it with
 * !!.
 */
package com.obtafen.drivingrecord.ui.home.device

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.obtafen.drivingrecord.R

class GradePopupWindow {
    private var popupWindow: PopupWindow? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    var onPopupWindowListener: OnPopupWindowListener? = null
    /**
     * Holds the last star tapped, from 1 to 5. It stays 0 until a star is chosen, and dismiss does
     * not reset it.
     */
    var starNum: Int = 0

    /**
     * layoutId must contain the five star ImageViews and tv_prompt_later, because their listeners
     * are attached without null checks.
     */
    fun show(activity: Activity, layoutId: Int, gravity: Int = Gravity.TOP, animationStyle: Int = R.style.PopupTopAnim, tarView: View? = null) {

        // Only the first call after construction or after dismiss builds the window. Later calls
        // go straight to the isShowing check.
        if (popupWindow == null) {
            popupWindow = PopupWindow()
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            // With a root passed and no attach flag, inflate attaches the layout to the new
            // LinearLayout and returns that wrapper, so contentView is the wrapper.
            val contentView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(layoutId, LinearLayout(activity))
            popupWindow?.contentView = contentView
            popupWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow?.height = height
            popupWindow?.setAnimationStyle(animationStyle)

            /**------------------------------------  event start ---------------------------------------*/
            // 防卫点击popView
            popupWindow!!.contentView.setOnClickListener {  }

            popupWindow!!.contentView.findViewById<TextView>(R.id.tv_prompt_later).setOnClickListener {  }

            // Stars light up cumulatively: tapping star k shows the on drawable for stars 1
            // through k and off for the rest, sets starNum to k and reports it. For example,
            // tapping three gives on, on, on, off, off and starNum 3.
            val one = popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_one_star)
            val two = popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_two_star)
            val three = popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_three_star)
            val four = popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_four_star)
            val five = popupWindow!!.contentView.findViewById<ImageView>(R.id.iv_five_star)
            one.setOnClickListener {
                // Every tap reassigns all five backgrounds, so the row never depends on the
                // previous rating.
                one.background = activity.getDrawable(R.drawable.ic_use_star_on)
                two.background = activity.getDrawable(R.drawable.ic_use_star_off)
                three.background = activity.getDrawable(R.drawable.ic_use_star_off)
                four.background = activity.getDrawable(R.drawable.ic_use_star_off)
                five.background = activity.getDrawable(R.drawable.ic_use_star_off)
                starNum = 1
                onPopupWindowListener!!.onClickResultWhitStarNum(starNum)
            }

            two.setOnClickListener {
                one.background = activity.getDrawable(R.drawable.ic_use_star_on)
                two.background = activity.getDrawable(R.drawable.ic_use_star_on)
                three.background = activity.getDrawable(R.drawable.ic_use_star_off)
                four.background = activity.getDrawable(R.drawable.ic_use_star_off)
                five.background = activity.getDrawable(R.drawable.ic_use_star_off)
                starNum = 2
                onPopupWindowListener!!.onClickResultWhitStarNum(starNum)
            }

            three.setOnClickListener {
                one.background = activity.getDrawable(R.drawable.ic_use_star_on)
                two.background = activity.getDrawable(R.drawable.ic_use_star_on)
                three.background = activity.getDrawable(R.drawable.ic_use_star_on)
                four.background = activity.getDrawable(R.drawable.ic_use_star_off)
                five.background = activity.getDrawable(R.drawable.ic_use_star_off)
                starNum = 3
                onPopupWindowListener!!.onClickResultWhitStarNum(starNum)
            }

            four.setOnClickListener {
                one.background = activity.getDrawable(R.drawable.ic_use_star_on)
                two.background = activity.getDrawable(R.drawable.ic_use_star_on)
                three.background = activity.getDrawable(R.drawable.ic_use_star_on)
                four.background = activity.getDrawable(R.drawable.ic_use_star_on)
                five.background = activity.getDrawable(R.drawable.ic_use_star_off)
                starNum = 4
                onPopupWindowListener!!.onClickResultWhitStarNum(starNum)
            }

            five.setOnClickListener {
                one.background = activity.getDrawable(R.drawable.ic_use_star_on)
                two.background = activity.getDrawable(R.drawable.ic_use_star_on)
                three.background = activity.getDrawable(R.drawable.ic_use_star_on)
                four.background = activity.getDrawable(R.drawable.ic_use_star_on)
                five.background = activity.getDrawable(R.drawable.ic_use_star_on)
                starNum = 5
                onPopupWindowListener!!.onClickResultWhitStarNum(starNum)
            }
            // This overrides the earlier listener on the same view, so tapping later calls
            // onClickLater.
            popupWindow!!.contentView.findViewById<TextView>(R.id.tv_prompt_later).setOnClickListener {
                onPopupWindowListener!!.onClickLater()
            }

            // These locals are captured by the touch lambda, so the down position persists across
            // the events of one gesture and starts fresh for each newly built window.
            var downX = 0f
            var downY = 0f
            // The content view has a click listener, which makes it clickable, so it claims the
            // gesture on ACTION_DOWN even though this listener returns false; MOVE and UP events
            // therefore keep arriving here.
            popupWindow!!.contentView.setOnTouchListener { v, event ->
                val x = event.x
                val y = event.y
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = x
                        downY = y
                    }
                    MotionEvent.ACTION_UP -> {
                        val dY = y - downY
                        when {
                            dY < -100 -> {
                            }
                            dY == -100f -> {
                            }
                            else -> {

                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // dY is positive while the pointer is below where it went down, and every
                        // such MOVE event fires onMovingUp, so one drag can fire it many times.
                        // For example, down at y 200 and a move to 230 gives dY 30 and one
                        // callback.
                        val dY = y - downY
                        if (dY > 0) {
                            if (onPopupWindowListener != null) {
                                onPopupWindowListener!!.onMovingUp()
                            }
                        }
                    }
                }
                // Returning false hands the event on to the view's own handling, which keeps the
                // content view's click behaviour working.
                false
            }
        }
        // A window already on screen is left as it is, so repeated calls do not stack it or
        // restart its animation.
        if (popupWindow!!.isShowing) {
            return
        }

        // The popup is anchored to the decor view with zero offsets, so only gravity decides its
        // placement, and gravity defaults to the top.
        popupWindow!!.showAtLocation(activity.window.decorView, gravity, 0, 0)
    }

    /**
     * Does nothing to a window not yet built. Clearing it forces a rebuild, and pending handler
     * messages are dropped.
     */
    fun dismiss() {
        if (popupWindow?.isShowing == true) {
            popupWindow!!.dismiss()
        }
        popupWindow = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * This has the same effect as assigning onPopupWindowListener directly, and the latest
     * listener wins.
     */
    fun setOnViewEventListener(onPopupWindowListener: OnPopupWindowListener) {
        this.onPopupWindowListener = onPopupWindowListener
    }
}
