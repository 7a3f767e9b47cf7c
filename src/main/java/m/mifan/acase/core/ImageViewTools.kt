package m.mifan.acase.core

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

object ImageViewTools {
    /** Shows the image as drawn when `enabled`, greyed out otherwise. */
    @JvmStatic
    fun setColorFilter(imageView: ImageView, enabled: Boolean) {
        if (enabled) imageView.clearColorFilter() else imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP)
    }
}
