/*
 * The callback starts disabled and is added in onCreate with this fragment as lifecycle owner, so
 * it acts only while the fragment is started and is removed on destroy. hookBackPressed turns it
 * on or off, and onBackPressed does nothing unless overridden.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import androidx.activity.OnBackPressedCallback

/**
 * While hooked, the host's back press comes to onBackPressed instead of the activity.
 */
abstract class OnBackPressedFragment : BaseFragment() {
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    protected fun hookBackPressed(hook: Boolean) {
        backPressedCallback.isEnabled = hook
    }

    open fun onBackPressed() {
    }
}
