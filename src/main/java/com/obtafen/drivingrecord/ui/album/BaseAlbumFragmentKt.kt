@file:JvmName("BaseAlbumFragmentKt")

package com.obtafen.drivingrecord.ui.album

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

inline fun <reified T : Fragment> newNavigationFragment(navigationPage: Boolean = true): T {
    // T needs a public no-argument constructor, or getConstructor throws NoSuchMethodException.
    return T::class.java.getConstructor().newInstance().apply {
        arguments = bundleOf("navigationPage" to navigationPage)
    }
}

fun isNavigationFragment(fragment: Fragment): Boolean {
    // A fragment with no arguments counts as not a navigation page.
    return fragment.arguments?.getBoolean("navigationPage") ?: false
}
