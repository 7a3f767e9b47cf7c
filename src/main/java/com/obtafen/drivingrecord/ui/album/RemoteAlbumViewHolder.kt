/*
 * View holder whose item view must implement RemoteAlbumItemView, or the constructor's cast fails.
 */
package com.obtafen.drivingrecord.ui.album

import android.view.View

open class RemoteAlbumViewHolder(itemView: View) : SelectionViewHolder(itemView) {
    private val view = itemView as RemoteAlbumItemView<Any>

    protected override fun getView(): RemoteAlbumItemView<Any> {
        return view
    }
}
