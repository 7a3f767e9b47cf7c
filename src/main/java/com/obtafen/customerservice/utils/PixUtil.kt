/*
 * Converts dp to pixels by display density, falling back to a static Context.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import kotlin.math.roundToInt

class PixUtil {
    companion object{
        var context: Context? = null
        /**
         * The default needs context set first, else !! throws; density 2.75 and 10 dp give 27.5,
         * rounded to 28.
         */
        fun dpToPx(context: Context=this.context!!, dps: Int): Int {
            val scale: Float = context.resources.displayMetrics.density
            return (scale * dps).roundToInt()
        }
    }
}
