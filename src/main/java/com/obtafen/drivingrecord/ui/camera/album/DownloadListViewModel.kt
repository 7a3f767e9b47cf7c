/*
 * Connects the shared Downloader to a screen's Event callbacks. initialize registers a Downloader
 * listener, loads the task list on the IO dispatcher, then forwards task-count and progress flows
 * to the event. Start and completion callbacks become integer states posted through the view
 * model's scope. User actions pass straight to Downloader by resource path. release removes the
 * listener that initialize adds, so the two calls pair up.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.download.CancelException
import m.mifan.download.DownloadTask
import m.mifan.download.Downloader

class DownloadListViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    EventCaseViewModel<DownloadListViewModel.Event>(lifecycleOwner, context) {
    interface Event : CaseViewModel.Event {
        fun onLoadDownloadTasks(tasks: List<DownloadTask>)

        fun onDownloadStateChange(path: String, state: Int)

        fun onDownloading(path: String, receiveLength: Long, totalLength: Long)

        fun onDownloadTaskSizeChange(size: Int)

        fun onDownloadWorkStateChange(working: Boolean)
    }

    // States: 3 = downloading, 2 = paused, 5 = downloaded, 4 = failed
    private val downloadEvent = object : Downloader.Event {
        override fun onStartDownload(task: DownloadTask) {
            dispatchState(task.resourcePath, 3)
        }

        override fun onDownloadComplete(task: DownloadTask, exception: Exception?) {
            val path = task.resourcePath
            // A CancelException is reported as paused rather than failed, so a task cancelled
            // mid-transfer shows 2 instead of 4.
            val state = if (exception is CancelException) {
                2
            } else if (exception == null) {
                5
            } else {
                4
            }
            dispatchState(path, state)
        }

    }

    override fun release() {
        super.release()
        Downloader.removeEventListener(downloadEvent)
    }

    override fun initialize(event: Event) {
        super.initialize(event)
        Downloader.addEventListener(downloadEvent)
        scope.launch {
            val tasks = withContext(Dispatchers.IO) {
                Downloader.getTasks()
            }
            event.onLoadDownloadTasks(tasks)
            event.onDownloadWorkStateChange(Downloader.isWorking())
            // Collecting suspends this coroutine, so size updates start only after the first list
            // and working state are sent; a size of 0 also forces the working flag off.
            Downloader.getTaskSize().collect {
                event.onDownloadTaskSizeChange(it)
                if (it == 0) {
                    event.onDownloadWorkStateChange(false)
                }
            }
        }
        scope.launch {
            Downloader.getProgressFlow().collect {
                // Null progress emissions are skipped.
                it ?: return@collect
                event.onDownloading(it.path, it.receiveLength, it.totalLength)
            }
        }
    }

    fun pauseDownload(task: DownloadTask) {
        Downloader.pause(task.resourcePath)
    }

    fun resumeDownload(task: DownloadTask) {
        Downloader.resume(task.resourcePath)
    }

    fun removeAllTask() {
        scope.launch {
            Downloader.clear()
            // The event gets an empty list after clear returns, without waiting for a listener
            // callback.
            event.onLoadDownloadTasks(listOf())
        }
    }

    fun isWorking(): Boolean {
        return Downloader.isWorking()
    }

    fun removeTask(path: String) {
        Downloader.remove(path)
    }

    fun pauseAllTask() {
        Downloader.pause()
        // The working flag is pushed right away instead of coming from a Downloader callback;
        // resumeAllTask does the same with true.
        event.onDownloadWorkStateChange(false)
    }

    fun resumeAllTask() {
        Downloader.resume()
        event.onDownloadWorkStateChange(true)
    }

    private fun dispatchState(path: String, state: Int) {
        // State changes reach the event in the scope's context, not on whatever thread invoked the
        // Downloader callback.
        scope.launch {
            event.onDownloadStateChange(path, state)
        }
    }
}
