/*
 * Drives the album preview screen's download and delete actions and reports their outcome through
 * the Event callbacks. download records the target path, queues a RemoteFile with Downloader and
 * starts a once-a-second progress loop on scope that runs until isDownloading turns false, which
 * the Downloader listener does when the matching task ends. initDownloadStatus resumes that loop
 * for media that Downloader already holds. removeMedia deletes remote media through case after
 * dropping its queued download, or local media through MediaStorage, then broadcasts the
 * data-source change. initialize must run before a download so the listener is registered, and
 * release unregisters it.
 */
package com.obtafen.drivingrecord.ui.album.preview

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.camera.album.AlbumEvent
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.download.AbortException
import m.mifan.download.CancelException
import m.mifan.download.DownloadTask
import m.mifan.download.Downloader
import m.mifan.download.RemoteFile

/**
 * 相册预览界面的 ViewModel。
 */
class MediaPreviewViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    EventCaseViewModel<MediaPreviewViewModel.Event>(lifecycleOwner, context) {

    /**
     * Callbacks the screen implements; progress, delete success and the security exception default
     * to doing nothing, while completion and failure must be handled.
     */
    interface Event : CaseViewModel.Event {
        fun onDownloadProgress(progress: Int) {}
        fun onDownloadComplete()
        fun onDownloadFailed()
        fun onDeleteSuccess() {}
        fun onSecurityException(securityException: SecurityException) {}
    }

    /**
     * Set to true by download and initDownloadStatus, and set to false by the listener on scope;
     * the progress loop keeps polling only while it is true.
     */
    private var isDownloading = false
    /**
     * Stops a second progress loop from starting while one runs; it is reset when the running loop
     * finishes.
     */
    private var observeDownloadProgressRunning = false

    private val downloadEvent = object : Downloader.Event {
        override fun onStartDownload(task: DownloadTask) = Unit

        override fun onDownloadComplete(task: DownloadTask, exception: Exception?) {
            // Downloader reports every task, so only the media last requested here counts, once it
            // ends: a cancelled or aborted task stays queued. The state change and callback are
            // moved onto scope.
            if (task.resourcePath == lastDownloadPath && exception !is CancelException && exception !is AbortException) {
                scope.launch {
                    isDownloading = false
                    if (exception == null) event.onDownloadComplete() else event.onDownloadFailed()
                }
            }
        }
    }

    /**
     * Path of the media this screen is watching; both the listener and the progress loop ignore
     * tasks with any other path.
     */
    private var lastDownloadPath: String = ""

    override fun initialize(event: Event) {
        super.initialize(event)
        // Registered here and removed in release, so completion events only reach this ViewModel
        // between those two calls.
        Downloader.addEventListener(downloadEvent)
    }

    /**
     * 初始化下载状态，如果当前媒体正在下载，则开始监听下载进度
     *
     * @param path 需下载媒体的路径
     * @return 当前是否正在下载
     */
    fun initDownloadStatus(path: String): Boolean {
        // True when Downloader already holds this path, for example one queued by an earlier
        // download call; progress reporting then resumes for that path.
        isDownloading = Downloader.contains(path)
        if (isDownloading) {
            lastDownloadPath = path
            observeDownloadProgress()
        }
        return isDownloading
    }

    override fun release() {
        super.release()
        Downloader.removeEventListener(downloadEvent)
    }

    fun removeMedia(media: AlbumMediaItem) {
        val file = media.path
        event.onShowLoading(true)
        scope.launch {
            try {
                val confirmDeleteResponse: Boolean
                val isLocal: Boolean
                // Paths starting with http go to the remote delete through case and others to
                // MediaStorage, which also decides the isLocal flag sent in the broadcast.
                if (file.startsWith("http")) {
                    isLocal = false
                    // Any queued download of this file is dropped before the remote delete request
                    // is sent.
                    Downloader.remove(file)
                    delay(500)
                    confirmDeleteResponse = case.deleteMediaFile(file)
                } else {
                    isLocal = true
                    confirmDeleteResponse = MediaStorage.deleteMediaFile2(listOf(media))
                }
                if (confirmDeleteResponse) {
                    // Only a confirmed delete is broadcast, so other album views are told about
                    // the change only when it happened.
                    EventBroadcast.broadcast(AlbumEvent.DataSourceChange(isLocal, true))
                }
                event.onShowLoading(false)
                val messageId =
                    if (confirmDeleteResponse) {
                        event.onDeleteSuccess()
                        R.string.tips_file_delete_success
                    } else R.string.tips_delete_failed
                event.onShowMessage(messageId)
            } catch (e: SecurityException) {
                // Only on Android Q and above is loading hidden and the exception handed to the
                // screen; on older versions nothing further is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    event.onShowLoading(false)
                    event.onSecurityException(e)
                }
            }
        }
    }

    fun download(media: AlbumMediaItem) {
        // Path and flag are set before queuing so the listener and progress loop match this task
        // as soon as it starts; relativePath places the file under DCIM in MediaStorage's
        // directory.
        lastDownloadPath = media.path
        isDownloading = true
        val storePath = MediaStorage.getPath(media.name)
        Downloader.add(
            RemoteFile(
                name = media.name,
                path = media.path,
                storagePath = storePath,
                relativePath = Environment.DIRECTORY_DCIM + "/" + MediaStorage.directoryName,
                size = media.size,
                coverUrl = media.thumbnailPath
            )
        )
        observeDownloadProgress()
    }


    private fun observeDownloadProgress2() {
        if (observeDownloadProgressRunning) return
        observeDownloadProgressRunning = true
        thread {
            while (isDownloading) {
                val task = Downloader.getProgress()
                if (null != task && task.path == lastDownloadPath) {
                    val progress = (task.receiveLength.toFloat() / task.totalLength * 100).roundToInt()
                    scope.launch {
                        event.onDownloadProgress(progress)
                    }
                }
                SystemClock.sleep(1000)
            }
            observeDownloadProgressRunning = false
        }
    }

    private fun observeDownloadProgress() {
        if (observeDownloadProgressRunning) return
        observeDownloadProgressRunning = true
        // Runs on scope, so cancelling scope also ends the loop through isActive; progress is read
        // once a second and reported only for the watched path.
        val coroutine = scope.launch {
            while (isActive && isDownloading) {
                val task = Downloader.getProgress()
                if (null != task && task.path == lastDownloadPath) {
                    event.onDownloadProgress(task.getPercentageValue())
                }
                delay(1000)
            }
        }
        // Runs on any completion, including cancellation, so a later download or
        // initDownloadStatus call can start a new loop.
        coroutine.invokeOnCompletion {
            observeDownloadProgressRunning = false
        }
    }

}
