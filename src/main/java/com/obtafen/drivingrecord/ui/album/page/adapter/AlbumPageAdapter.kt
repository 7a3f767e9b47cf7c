/*
 * List adapter for the local album. SelectionAdapter handles items, clicks and selection, and this
 * class only chooses the row view.
 */
package com.obtafen.drivingrecord.ui.album.page.adapter

import android.view.ViewGroup

import com.obtafen.drivingrecord.ui.album.SelectionViewHolder
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.ItemSelector
import com.obtafen.dvr.widget.album.AlbumItemHeaderView
import com.obtafen.dvr.widget.album.LocalAlbumItemView

class AlbumPageAdapter(
    itemClickHandler: SelectionAdapter.ItemClickHandler,
    selector: ItemSelector<GroupItem>
) : SelectionAdapter(itemClickHandler, selector) {

    /**
     * Only the group flag picks the row: group rows get an AlbumItemHeaderView, all others a
     * LocalAlbumItemView. Both are wrapped in a plain SelectionViewHolder, and viewType is not
     * used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, group: Boolean): SelectionViewHolder {
        return if (group) {
            SelectionViewHolder(AlbumItemHeaderView(parent.context))
        } else {
            SelectionViewHolder(LocalAlbumItemView(parent.context))
        }
    }

}
