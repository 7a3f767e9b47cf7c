/*
 * Holds process-wide timeline scale state in a companion object: a list of durations, a step
 * chosen from them, and the pixels-per-unit factor timeVPx derived from that step and the screen
 * width. getStep(true) or setStep recomputes timeVPx, which px2Duration and duration2Px then use,
 * so one of them must run before any conversion. Screen width is read through Util.context, which
 * must already be set. clear resets positions, step, factor and list together.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.util.Log

class TimePxManager {

    companion object {

        private val TAG = TimePxManager::class.java.simpleName

        /**
         * Both positions use -1 for none and are put back to -1 by clear; this object only stores
         * them.
         */
        var selectPosition: Int = -1
        var focusPosition: Int = -1

        //slide time tab to change enable select, set as false
        var enableSelect: Boolean = true

        /**
         * Stays 0 until computed or set, and updateTimeVPx turns a 0 step into 1000000.
         */
        private var step: Long = 0

        private val Base_Step: Long = 5000000

        var timeVPx = 0.0

        private var durationList: MutableList<Long> = ArrayList()

        fun setDurationList(list: List<Long>) {
            durationList.clear()
            durationList.addAll(list)
        }

        /**
         * Replaces the entry at index in place; an index outside the list throws
         * IndexOutOfBoundsException.
         */
        fun updateDurationList(index: Int, duration: Long) {
            durationList.removeAt(index)
            durationList.add(index, duration)
        }

        //  update unit
        fun getStep(isUpdate: Boolean): Long {
            if (!isUpdate) {
                return step
            }

            // min and max cover every entry except the last, because the loop skips the element at
            // index size-1; an empty or single-entry list leaves both at 0, which the lower clamp
            // turns into 1000000.
            var index = 0
            var max: Long = 0
            var min: Long = 0
            durationList.forEach {

                if (index == durationList.size - 1) {
                    return@forEach
                }
                if (index == 0) {
                    max = it
                    min = max
                } else {
                    if (it > max) {
                        max = it
                    }
                    if (it < min) {
                        min = it
                    }
                }
                index++
            }

            // For example, entries 3000000 and 12000000 followed by a last one give min 3000000
            // and max 12000000, so step = min = 3000000.
            if (min <= Base_Step) {
                if (max > Base_Step * 2) {
                    step = min
                } else {
                    if (max >= Base_Step) {
                        step = Base_Step
                    } else {
                        step = min
                    }
                }
            } else if (max > min * 2) {
                // Rounds min down to a multiple of Base_Step, then adds one more when the
                // remainder exceeds 1000000: min 7300000 gives 5000000 plus 5000000, so 10000000.
                step = (min / Base_Step) * Base_Step
                if (min % Base_Step > 1000000) {
                    step += Base_Step
                }
            } else {
                step = (min + max) / 2
                if (durationList.size == 1) {
                    if (step > Base_Step && step < 2 * Base_Step) {
                        step = 1000000
                    } else if (step > 2 * Base_Step) {
                        step = Base_Step
                    }
                } else if (step > Base_Step && step < 2 * Base_Step) {
                    step = Base_Step
                }
            }

            // Whichever branch ran, the result ends up between 1000000 and 20000000.
            if (step > 20000000) {
                step = 20000000
            }

            if (step < 1000000) {
                step = 1000000
            }

            // Recompute the pixel factor so later conversions follow the new step.
            updateTimeVPx()

            Log.e(TAG, "getStep: " + step)
            return step
        }

        // set unit
        fun setStep(value: Long) {
            step = value
            updateTimeVPx()
        }

        //  get screen width
        fun getWidthPixels(): Int {
            // Throws NullPointerException if Util.context is null.
            return Util.context?.resources?.displayMetrics?.widthPixels!!
        }

        //  get screen height
        fun getHeightPixels(): Int {
            return Util.context?.resources?.displayMetrics?.heightPixels!!
        }

        // get status bar height
        fun getStatusBarHeight(context: Context): Int {
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else 0
        }

        //  pixels per time unit, derived from a quarter of the screen width per step
        private fun updateTimeVPx() {
            if (step == 0L) {
                step = 1000000L
            }
            // With a 1080 px width and step 5000000, timeVPx is 1080 / 4 / 5000000 = 0.000054, so
            // one step spans 270 px.
            timeVPx = getWidthPixels().toDouble() / 2 / 2 / step
        }

        // pixel to duration
        fun px2Duration(px: Int): Long {
            // After clear, timeVPx is 0.0 until getStep(true) or setStep runs again, so convert
            // only after one of them.
            return (px / timeVPx).toLong()
        }

        // duration to pixel
        fun duration2Px(duration: Long): Int {
            return (duration * timeVPx).toInt()
        }

        fun clear(){
            selectPosition =-1
            focusPosition=-1
            step =0
            timeVPx=0.0
            durationList.clear()
        }
    }
}
