package m.mifan.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager

/** A dialog over the whole window, optionally full screen, with the system UI flags given. */
open class FullDialog(context: Context) : Dialog(context) {
    override fun onStart() {
        super.onStart()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setFullScreen(full: Boolean) {
        if (full) window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun setSystemUIVisibility(visibility: Int) {
        window?.decorView?.systemUiVisibility = visibility
    }
}
