package com.obtafen.drivingrecord.ui.album

import m.mifan.acase.core.Case
import m.mifan.acase.core.Media

object AlbumDataSource {
    private var remoteAlbumData: List<Media> = emptyList()
    private var updateRemoteAlbum = true

    fun notifyRemoteAlbum() {
        updateRemoteAlbum = true
    }

    /**
     * The cached list is reused until notifyRemoteAlbum. The flag is cleared before fetching, so a
     * failed fetch is not retried.
     */
    suspend fun getRemoteAlbum(c: Case): List<Media> {
        if (updateRemoteAlbum) {
            updateRemoteAlbum = false
            remoteAlbumData = c.getMediaFiles(-1, 0)
        }
        return remoteAlbumData
    }

    suspend fun removeAlbumItem(c: Case, path: String): Boolean {
        // Only paths starting with "http" are passed to deleteMediaFile; other paths are ignored.
        if (path.startsWith("http")) {
            c.deleteMediaFile(path)
        }
        return false
    }
}
