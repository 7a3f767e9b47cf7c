/*
 * Extends the album page for remote media, adding a download action and state-specific
 * placeholders. It keeps a single RemoteAlbumPageAdapter, which also receives the delegate.
 * Download sends the selected items to delegate.download, and the adapter marks the paths the
 * delegate reports as downloaded.
 */
package com.obtafen.drivingrecord.ui.album.page.fragment

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.page.DownloadInfo
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.adapter.RemoteAlbumPageAdapter
import com.obtafen.drivingrecord.ui.album.page.adapter.SelectionAdapter

/**
 * Handled only by this subclass; every other code falls through to the base class.
 */
const val ACTION_DOWNLOAD = 2

class RemoteAlbumPageFragment : AlbumPageFragment(), RemoteAlbumPageDelegate.Callback {

    /**
     * The parent's delegate must be a RemoteAlbumPageDelegate, otherwise this cast throws.
     */
    override val delegate: RemoteAlbumPageDelegate
        get() = super.delegate as RemoteAlbumPageDelegate

    private lateinit var remoteAdapter: RemoteAlbumPageAdapter

    /**
     * The adapter is created once and cached. The base class's adapter field and remoteAdapter
     * therefore refer to the same instance, which onDownloadResponse relies on.
     */
    override fun getAlbumPageAdapter(): SelectionAdapter {
        if (!::remoteAdapter.isInitialized) {
            remoteAdapter = RemoteAlbumPageAdapter(delegate, this, delegate.getItemSelector())
        }
        return remoteAdapter
    }

    override fun onViewInit() {
        super.onViewInit()
    }

    override fun onDataSourceDisable() {
        // States 2 and 1 clear the list and show the tips_camera_album_disable and
        // tips_no_device_found texts. Any other state shows the empty placeholder without clearing
        // the list.
        when(delegate.getAlbumState()) {
            2 -> {
                adapter.clear()
                setPlaceholder(R.drawable.ic_album_placeholder_empty, R.string.tips_camera_album_disable)
            }
            1 -> {
                adapter.clear()
                setPlaceholder(R.drawable.ic_album_placeholder_disconnect, R.string.tips_no_device_found)
            }
            else -> emptyPlaceholder()
        }
    }

    /**
     * Only the placeholder changes here. Items arrive later through onDataSourceChange.
     */
    override fun onDataSourceEnable() {
        super.onDataSourceEnable()
        emptyPlaceholder()
    }

    override fun onActionChange(action: Int) {
        when(action) {
            ACTION_DOWNLOAD -> download()
            else -> super.onActionChange(action)
        }
    }

    override fun onDownloadCallback(path: List<String>, success: List<String>) {
        onDownloadResponse(path, success)
    }

    /**
     * Each selected item becomes a DownloadInfo made of its path and file name.
     */
    private fun download() {
        val infoList = arrayListOf<DownloadInfo>()
        val selectItems = adapter.selectedItems
        selectItems.forEach { info ->
            infoList.add(DownloadInfo(info.mediaItemPath, info.mediaItemFileName))
        }
        delegate.download(infoList, this)
    }

    private fun onDownloadResponse(files: List<String>, successList: List<String>) {
        // Only paths in successList are marked, and an empty list changes nothing.
        if (successList.isNotEmpty()) {
            remoteAdapter.setDownloaded(successList)
        }
    }

    override fun onItemClick(position: Int, item: AlbumMediaItem) {
        super.onItemClick(position, item)
    }
}
