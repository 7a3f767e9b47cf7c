/*
 * Supplies a pager with one album page per entry in title. Each entry is a string resource id,
 * used both for the tab text and as the value passed to the page fragment's factory.
 */
package com.obtafen.drivingrecord.ui.album.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obtafen.drivingrecord.ui.album.page.fragment.AlbumPageFragment

open class AlbumPageFragmentAdapter(
    private val fragment: Fragment,
    protected val title: IntArray
) : FragmentStatePagerAdapter(fragment.childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Open override point: subclasses change which fragment type is built.
     */
    override fun getItem(position: Int): Fragment {
        val page = title[position]
        return AlbumPageFragment.newInstance<AlbumPageFragment>(page)
    }

    override fun getCount(): Int {
        return title.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragment.getString(title[position])
    }

}
