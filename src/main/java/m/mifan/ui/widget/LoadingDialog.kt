/*
 * Creates a non-cancelable loading dialog with a transparent background on first show, then reuses
 * it. invoke(true/false) shows or hides it.
 */
package m.mifan.ui.widget

import android.content.Context
import android.graphics.Color

class LoadingDialog(private val context: Context) {
    private lateinit var dialog: FullDialog
    operator fun invoke(work: Boolean) {
        if (work) {
            show()
        } else {
            hide()
        }
    }

    fun show() {
        if (!::dialog.isInitialized) {
            dialog = FullDialog(context).apply {
                window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
                setContentView(R.layout.dialog_loading)
                setCancelable(false)
            }
        }
        dialog.run {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * The dialog is lateinit, so calling this before the first show throws
     * UninitializedPropertyAccessException.
     */
    fun setFullScreen(full: Boolean, systemUIVisibility: Int) {
        dialog.apply {
            setFullScreen(full)
            setSystemUIVisibility(systemUIVisibility)
        }
    }

    fun hide() {
        if (::dialog.isInitialized) {
            // The instance is kept after cancel, so the next show reuses it instead of building a
            // new one.
            dialog.cancel()
        }
    }
}
