/*
 * Base for album fragments. It forwards selection events to the hosting activity and to the parent
 * fragment, whichever of them implement AlbumActionCallback, and it reads a navigationPage flag
 * from its arguments. newNavigationFragment creates a fragment with that flag set, and
 * isNavigationFragment reads the flag back, defaulting to false.
 */
package com.obtafen.drivingrecord.ui.album

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import m.mifan.ui.widget.frgament.OnBackPressedFragment

abstract class BaseAlbumFragment : OnBackPressedFragment() {
    private var callback: AlbumActionCallback? = null
    private var fragmentCallback: AlbumActionCallback? = null
    var isNavigationPage = false
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no key, the current value stays, which is false by default.
        isNavigationPage = arguments?.getBoolean("navigationPage") ?: isNavigationPage
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each host is looked up on attach and cleared in onDetach, so no events reach a host
        // after detach.
        fragmentCallback = parentFragment as? AlbumActionCallback
        callback = context as? AlbumActionCallback
    }

    override fun onDetach() {
        super.onDetach()
        fragmentCallback = null
        callback = null
    }

    protected open fun selectionView(on: Boolean) {
        // The activity is notified first and then the parent fragment, and either one may be
        // absent.
        callback?.onSelectionView(on)
        fragmentCallback?.onSelectionView(on)
    }

    protected open fun itemSelectedChange(selectedCount: Int) {
        callback?.onItemSelectedChange(selectedCount)
        fragmentCallback?.onItemSelectedChange(selectedCount)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}

inline fun <reified T : Fragment> newNavigationFragment(navigationPage: Boolean = true): T {
    // getConstructor needs a public no-argument constructor and throws if T has none; the
    // arguments bundle is replaced, not merged.
    return T::class.java.getConstructor().newInstance().apply {
        arguments = bundleOf("navigationPage" to navigationPage)
    }
}

fun isNavigationFragment(fragment: Fragment): Boolean {
    return fragment.arguments?.getBoolean("navigationPage") ?: false
}
