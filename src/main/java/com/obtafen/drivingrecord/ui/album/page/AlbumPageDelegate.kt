/*
 * Declares what an album page needs from its host: a shared view pool, album state, data-source
 * availability, paged loading, deletion and the group item selector. Loading and deleting report
 * back through the nested Callback.
 */
package com.obtafen.drivingrecord.ui.album.page

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.ItemSelector

interface AlbumPageDelegate {

    fun getShareRecycledViewPool(): RecyclerView.RecycledViewPool

    fun getAlbumState(): Int

    fun isDataSourceEnable(): Boolean

    fun loadAlbum(id: Int, page: Int, callback: Callback)

    fun autoLoad(): Boolean

    fun getItemSelector(): ItemSelector<GroupItem>

    fun delete(path: List<String>, callback: Callback)

    interface Callback {

        // The page number is returned along with the items.
        fun onLoadAlbumCallback(list: List<AlbumMediaItem>, page: Int)

        // Gives both the requested paths and the subset that succeeded, so callers can compare
        // them.
        fun onDeleteCallback(path: List<String>, success: List<String>)

    }

}
