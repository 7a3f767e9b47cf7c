/*
 * Caches the remote media list in a process-wide object. getRemoteAlbum fetches from the Case only
 * while the dirty flag is set, then serves the cached list until notifyRemoteAlbum marks it stale
 * again.
 */
package com.obtafen.drivingrecord.ui.album

import m.mifan.acase.core.Case
import m.mifan.acase.core.Media

object AlbumDataSource {
    private var remoteAlbumData: List<Media> = emptyList()
    private var updateRemoteAlbum = true

    fun notifyRemoteAlbum() {
        updateRemoteAlbum = true
    }

    suspend fun getRemoteAlbum(case: Case): List<Media> {
        if (updateRemoteAlbum) {
            // Cleared before the fetch, so if getMediaFiles throws, the old list stays in place
            // until the next notify.
            updateRemoteAlbum = false
            remoteAlbumData = case.getMediaFiles(-1, 0)
        }
        return remoteAlbumData
    }

    suspend fun removeAlbumItem(case: Case, path: String): Boolean {
        // Only paths beginning with "http" are passed on for deletion.
        if (path.startsWith("http")) {
            case.deleteMediaFile(path)
        }
        return false
    }
}
