/*
 * Adds downloading to the album delegate, and checks whether a file is already stored locally.
 */
package com.obtafen.drivingrecord.ui.album.page

interface RemoteAlbumPageDelegate : AlbumPageDelegate {

    fun download(path: List<DownloadInfo>, callback: Callback)

    fun isDownloaded(fileName: String): Boolean

    fun getLocalPath(fileName: String): String?

    interface Callback : AlbumPageDelegate.Callback {

        // Reports the requested paths beside those that downloaded.
        fun onDownloadCallback(path: List<String>, success: List<String>)

    }

}
