/*
 * Selectable album item view that also displays a downloaded state.
 */
package com.obtafen.drivingrecord.ui.album

interface RemoteAlbumItemView<T> : SelectionItemView<T> {
    fun setDownloaded(downloaded: Boolean)
}
