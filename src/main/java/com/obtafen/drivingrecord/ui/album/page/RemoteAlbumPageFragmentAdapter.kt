/*
 * Pages the same titles as AlbumPageFragmentAdapter. Each position builds a
 * RemoteAlbumPageFragment instead. Count, tab text and fragment handling come from the parent.
 */
package com.obtafen.drivingrecord.ui.album.page

import androidx.fragment.app.Fragment

import com.obtafen.drivingrecord.ui.album.page.fragment.AlbumPageFragment
import com.obtafen.drivingrecord.ui.album.page.fragment.RemoteAlbumPageFragment

class RemoteAlbumPageFragmentAdapter(
    fragment: Fragment,
    title: IntArray
) : AlbumPageFragmentAdapter(fragment, title) {

    override fun getItem(position: Int): Fragment {
        val page = title[position]
        return AlbumPageFragment.newInstance<RemoteAlbumPageFragment>(page)
    }

}
