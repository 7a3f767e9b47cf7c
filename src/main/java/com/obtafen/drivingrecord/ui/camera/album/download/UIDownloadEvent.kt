/*
 * Receives Downloader events and owns a Handler on the main looper; release() removes every
 * callback and message still queued on it, so nothing posted there runs later.
 */
package com.obtafen.drivingrecord.ui.camera.album.download

import android.os.Handler
import android.os.Looper
import m.mifan.download.DownloadTask
import m.mifan.download.Downloader

class UIDownloadEvent : Downloader.Event {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun release() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onStartDownload(task: DownloadTask) {
        TODO("Not yet implemented")
    }

    override fun onDownloadComplete(task: DownloadTask, exception: Exception?) {
        TODO("Not yet implemented")
    }
}
