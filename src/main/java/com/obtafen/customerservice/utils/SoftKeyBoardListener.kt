/*
 * Detects the soft keyboard appearing or disappearing by watching the window's visible frame
 * height on each global layout pass, and reports the size of the change. Constructing an instance
 * registers the layout listener on the activity's decor view; setListener builds one and attaches
 * the callback. The first layout only records a baseline height, and later changes larger than 200
 * pixels count as a show or hide and become the new baseline.
 */
package com.obtafen.customerservice.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

class SoftKeyBoardListener(activity: Activity) {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        fun setListener(activity: Activity,onSoftKeyBoardChangeListener:OnSoftKeyBoardChangeListener ) {
            // The instance stays alive through the tree observer holding its lambda, not through
            // the caller.
            SoftKeyBoardListener(activity).onSoftKeyBoardChangeListener =onSoftKeyBoardChangeListener
        }
    }

    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
    private val rootView: View


    var rootViewVisibleHeight: Int = 0     //纪录根视图的显示高度

    init {
        //获取activity的根视图
        rootView = activity.window.decorView

        rootView.viewTreeObserver
            .addOnGlobalLayoutListener {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                //下边减上边等于可见区域高度
                val visibleHeight = r.height()
                println("" + visibleHeight)
                // Zero means no baseline yet, so the first pass stores it without firing a
                // callback.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度没有变化，可以看作软键盘显示/隐藏状态没有改变
                if (rootViewVisibleHeight == visibleHeight) {
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度变小并超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {

                    // With a baseline of 2000 and a visible height of 1200, this reports
                    // keyBoardShow(800), and 1200 becomes the baseline.
                    onSoftKeyBoardChangeListener?.keyBoardShow(rootViewVisibleHeight - visibleHeight)

                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }

                //根视图显示高度变大并超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    // Going from 1200 to 2000 reports keyBoardHide(800); a change of 200 or less
                    // keeps the old baseline.
                    onSoftKeyBoardChangeListener?.keyBoardHide(visibleHeight - rootViewVisibleHeight)

                    rootViewVisibleHeight = visibleHeight
                    return@addOnGlobalLayoutListener
                }

            }
    }
}
