/*
 * List adapter for the camera album, built on SelectionAdapter. Header rows match the local
 * adapter, but item rows use a camera row view inside a RemoteAlbumViewHolder. The class also
 * offers a call that refreshes download state across the whole list.
 */
package com.obtafen.drivingrecord.ui.album.page.adapter

import android.view.ViewGroup

import com.obtafen.drivingrecord.ui.album.PAYLOAD_DOWNLOAD
import com.obtafen.drivingrecord.ui.album.RemoteAlbumViewHolder
import com.obtafen.drivingrecord.ui.album.SelectionViewHolder
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.ItemSelector
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageDelegate
import com.obtafen.dvr.widget.album.AlbumItemHeaderView
import com.obtafen.dvr.widget.album.CameraAlbumItemView

class RemoteAlbumPageAdapter(
    private val delegate: RemoteAlbumPageDelegate,
    itemClickHandler: SelectionAdapter.ItemClickHandler,
    selector: ItemSelector<GroupItem>
) : SelectionAdapter(itemClickHandler, selector) {

    /**
     * Header rows reuse the shared AlbumItemHeaderView with a plain SelectionViewHolder. Only
     * non-group rows differ: they get a CameraAlbumItemView wrapped in a RemoteAlbumViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, group: Boolean): SelectionViewHolder {
        return if (group) {
            SelectionViewHolder(AlbumItemHeaderView(parent.context))
        } else {
            RemoteAlbumViewHolder(CameraAlbumItemView(parent.context))
        }
    }

    /**
     * Binding for item rows is left entirely to SelectionAdapter.
     */
    override fun onNormalItemBindViewHolder(item: AlbumMediaItem, holder: SelectionViewHolder, position: Int) {
        super.onNormalItemBindViewHolder(item, holder, position)
    }

    /**
     * Covers every row, not just the given paths, so a single call refreshes download state across
     * the list.
     */
    fun setDownloaded(path: List<String>) {
        // Every row from 0 to itemCount is notified with the PAYLOAD_DOWNLOAD payload, so
        // payload-aware binding can refresh without a full rebind. With no items this does
        // nothing.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_DOWNLOAD)
    }

}
