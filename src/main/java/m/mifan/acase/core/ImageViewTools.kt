package m.mifan.acase.core

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

object ImageViewTools {
    /**
     * Greys the image out (true) or clears the filter (false).
     */
    @JvmStatic
    fun setColorFilter(view: ImageView, enable: Boolean) {
        if (enable) view.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP) else view.clearColorFilter()
    }
}
