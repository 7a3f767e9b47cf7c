/*
 * Keeps a cached listing of the media files on the connected camera and serves it to the album
 * pages. loadCameraAlbum fetches the list through case, converts it into AlbumMediaItem objects,
 * stores them in albumCache and notifies every registered PageFragmentController; each page then
 * pulls its filtered slice through loadAlbum. Deletion runs through case.deleteMediaFiles and
 * downloads through the shared Downloader, and both update albumCache before the pages are told to
 * refresh. initialize must run first: it sets the event, registers the download listener, observes
 * connection and broadcast events and starts the first load, and release undoes the download side.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.content.Context
import android.os.Environment

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.device.DeviceConnectionStatus
import com.obtafen.drivingrecord.model.MiniMutableList
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.ItemSelector
import com.obtafen.drivingrecord.ui.album.page.AlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.DownloadInfo
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageDelegate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import m.mifan.acase.core.Chip
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.download.DownloadTask
import m.mifan.download.Downloader
import m.mifan.download.RemoteFile

/**
 * Serves as the RemoteAlbumPageDelegate for every page and also as the listener of its own
 * ItemSelector.
 */
class CameraAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    EventCaseViewModel<CameraAlbumViewModel.Event>(
        lifecycleOwner,
        context
    ), RemoteAlbumPageDelegate, ItemSelector.ItemSelectChangeEvent {

    /**
     * Holds the whole device listing; pages never get it directly, only the filtered copies made
     * in fillAlbumData.
     */
    private var albumCache = mutableListOf<AlbumMediaItem>()
    /**
     * Mirrors case.isRecording as of the last updateAlbumEnableState call, and makes getAlbumState
     * return 2.
     */
    private var disableAlbum = false
    /**
     * Compared with AlbumEvent.DataSourceChange.time so that broadcasts not newer than the last
     * local refresh do not trigger a reload.
     */
    private var lastAlbumDataSourceChangeTime = 0L
    private var fragmentVisible = false
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Pages that receive data-source, selection and download notifications; addPageController
     * keeps out duplicates.
     */
    private val pageControllerList = MiniMutableList<PageFragmentController>()

    /**
     * Pages load on their own only once a listing has been cached.
     */
    override fun autoLoad(): Boolean {
        return albumCache.isNotEmpty()
    }

    override fun isDataSourceEnable(): Boolean {
        return case.getChip() != Chip.None
    }

    /**
     * The page number is not used: the whole filtered list is returned at once with 0 as the
     * second argument.
     */
    override fun loadAlbum(id: Int, page: Int, callback: AlbumPageDelegate.Callback) {
        fillAlbumData(id, callback)
    }

    // 1: no device chip, 2: album disabled while recording, 0: enabled
    override fun getAlbumState(): Int =
        if (case.getChip() == Chip.None) 1 else {
            // The chip check runs first, so with no chip the state is 1 even while recording.
            if (disableAlbum) {
                2
            } else {
                0
            }
        }

    private var emptyIcon: Int = -1

    private var emptyTips: Int = -1

    /**
     * Created on first request and then reused, so all pages share one pool of view holders.
     */
    override fun getShareRecycledViewPool(): RecyclerView.RecycledViewPool {
        return recycledViewPool ?: RecyclerView.RecycledViewPool().apply {
            recycledViewPool = this
        }
    }

    private var itemSelector: ItemSelector<GroupItem>? = null
    /**
     * Created once; registering this as the change listener routes selection counts to
     * event.onItemSelectChange.
     */
    override fun getItemSelector(): ItemSelector<GroupItem> {
        itemSelector?.let { return it }
        val selector = ItemSelector<GroupItem>()
        itemSelector = selector
        selector.itemSelectChangeEvent = this
        return selector
    }

    private var deleteMediaJob: Job? = null

    override fun delete(path: List<String>, callback: AlbumPageDelegate.Callback) {
    }

    override fun download(path: List<DownloadInfo>, callback: RemoteAlbumPageDelegate.Callback) {
    }

    private var broadcastDeleteMediaEvent = false

    /**
     * EMR items are never sent to the device. The result maps each path to success; only items
     * whose path maps to true leave the cache and the Downloader queue. Message choice: no success
     * gives the partial-failure tip; otherwise any EMR item in the list gives the EMR tip, e.g.
     * two normal files deleted plus one EMR selected shows the EMR message; otherwise success.
     */
    fun deleteMedia(list: List<AlbumMediaItem>, isNavigationPage: Boolean) {
        event.onShowLoading(true)
        deleteMediaJob = scope.launch {
            var deleteEmr = false
            val paths = list.mapNotNull {
                if (it.isEmr) {
                    deleteEmr = true
                    null
                } else it.path
            }
            // A path missing from the result counts as a failure because of the == true test.
            val result = case.deleteMediaFiles(paths)
            var deleteSuccessful = false
            val it = albumCache.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (result[item.path] == true) {
                    // 删除成功
                    it.remove()
                    if (Downloader.contains(item.path)) {
                        Downloader.remove(item.path)
                    }
                    deleteSuccessful = true
                }
            }
            if (deleteSuccessful) {
                // loadCache = false notifies the pages without refreshing the timestamp or
                // clearing the cache.
                dataSourceChange(loadCache = false)
                // On a non-navigation page this makes release broadcast a DataSourceChange so
                // other album views reload.
                broadcastDeleteMediaEvent = !isNavigationPage
            }
            event.onShowLoading(false)
            when {
                deleteSuccessful.not() ->
                    event.onShowMessage(R.string.tips_some_file_delete_failed)
                deleteEmr ->
                    event.onShowMessage(R.string.tips_emr_video_delete_failed)
                else ->
                    event.onShowMessage(R.string.tips_file_delete_success)
            }
        }
    }

    override fun getLocalPath(fileName: String): String {
        return ""
    }

    /**
     * Pending downloads are cancelled and the listener removed before the optional broadcast of
     * the deletion.
     */
    override fun release() {
        super.release()
        Downloader.cancelAll()
        Downloader.removeEventListener(downloadEvent)
        if (broadcastDeleteMediaEvent) {
            EventBroadcast.broadcast(
                AlbumEvent.DataSourceChange()
            )
        }
    }

    override fun isDownloaded(fileName: String): Boolean = false

    /**
     * Only items not yet downloaded are queued, into the DCIM subfolder named by MediaStorage. The
     * exists tip is shown if any item was already downloaded or already in the Downloader queue
     * before this call, e.g. three items with one downloaded queue two and show the tip.
     */
    fun download(list: List<AlbumMediaItem>) {
        event.onShowLoading(true)
        scope.launch {
            var exists = false
            if (list.isNotEmpty()) {
                val downloadList = mutableListOf<RemoteFile>()
                list.forEach {
                    if (it.isDownloaded.not()) {
                        downloadList.add(
                            RemoteFile(
                                name = it.name,
                                path = it.path,
                                storagePath = MediaStorage.getPath(it.name),
                                relativePath = Environment.DIRECTORY_DCIM + "/" + MediaStorage.directoryName,
                                size = it.size,
                                coverUrl = it.thumbnailPath
                            )
                        )
                    }
                    if (exists.not() && (it.isDownloaded || Downloader.contains(it.path))) {
                        exists = true
                    }
                }
                if (downloadList.isNotEmpty()) {
                    Downloader.addAll(downloadList)
                }
            }
            event.onShowLoading(false)
            if (exists) {
                event.onShowMessage(R.string.tips_file_exists)
            }
        }
    }

    /**
     * Empty when no selector has been created or nothing is cached; otherwise the selector picks
     * the selected entries out of albumCache.
     */
    val selectedMediaItems: List<AlbumMediaItem> get() {
        if (itemSelector === null) return emptyList()
        if (albumCache.isEmpty()) return emptyList()
        return itemSelector!!.getSelectedItems(
            albumCache
        ) {
            it as GroupItem
        }
    }

    fun onSelection(isSelectionMode: Boolean) {
        pageControllerList.forEach {
            it.onSelectViewChange(isSelectionMode)
        }
    }

    /**
     * Failed downloads are ignored; only a completion without an exception marks the item.
     */
    private val downloadEvent = object : Downloader.Event {

        override fun onStartDownload(task: DownloadTask) {
        }

        override fun onDownloadComplete(task: DownloadTask, exception: Exception?) {
            if (exception === null) {
                updateDownloadedItem(task.resourcePath)
            }
        }

    }

    /**
     * Only a connect triggers work here; disconnection is handled in the observer set up in
     * initialize.
     */
    private fun deviceConnectionStatusChange(isConnection: Boolean) {
        if (isConnection) {
            loadCameraAlbum()
        }
    }

    /**
     * isEmpty clears the cache only when loadCache is true; the pages receive the isEmpty flag
     * either way.
     */
    private fun dataSourceChange(isEmpty: Boolean = false, loadCache: Boolean = true) {
        if (loadCache) {
            if (isEmpty) {
                albumCache.clear()
            }
            lastAlbumDataSourceChangeTime = System.currentTimeMillis()
        }
        pageControllerList.forEach {
            it.onDataSourceChange(isEmpty)
        }
    }

    /**
     * The id chooses the category: text_emr returns every EMR item, text_video_normal the non-EMR
     * videos, and any other id the non-EMR non-video items, so each EMR item appears only in the
     * first.
     */
    private fun fillAlbumData(id: Int, callback: AlbumPageDelegate.Callback) {
        val resultList = when (id) {
            R.string.text_emr -> {
                albumCache.filter {
                    it.isEmr
                }
            }
            R.string.text_video_normal -> {
                albumCache.filter {
                    it.isEmr.not() && it.isVideo
                }
            }
            else -> {
                albumCache.filter {
                    it.isEmr.not() && it.isVideo.not()
                }
            }
        }
        callback.onLoadAlbumCallback(resultList, 0)
    }

    fun addPageController(pageController: PageFragmentController) {
        if (pageControllerList.contains(pageController).not()) {
            pageControllerList.add(pageController)
        }
    }

    private var loadAlbumJob: Job? = null

    /**
     * The base initialize runs first so that event is set before loadCameraAlbum reports loading.
     */
    fun initialize(event: Event, isNavigationPage: Boolean) {
        initialize(event)
        Downloader.addEventListener(downloadEvent)
        // On disconnect all downloads are cancelled before the pages are disabled.
        DeviceConnectionStatus.observed(lifecycleOwner) { isConnection ->
            deviceConnectionStatusChange(isConnection)
            if (isConnection.not()) {
                Downloader.cancelAll()
            }
            pageControllerList.forEach {
                when {
                    isConnection -> it.onDataSourceEnable()
                    else -> it.onDataSourceDisable()
                }
            }
        }
        scope.launch {
            // Reports the number of download tasks for as long as scope lives.
            Downloader.getTaskSize().collect {
                event.onDownloadTaskSizeChange(it)
            }
        }
        loadCameraAlbum()
        // Remove clears the downloaded mark, a DataSourceChange reloads only if it is not local
        // and is newer than the last refresh, Clear empties the cache only on the navigation page,
        // and plain strings go to handlerCustomEvent.
        EventBroadcast.observe(lifecycleOwner.lifecycle) {
            when (it) {
                is MediaStorage.Remove -> updateDownloadedItem(it.paths, false)
                is AlbumEvent.DataSourceChange -> {
                    if (it.local.not() && it.time > lastAlbumDataSourceChangeTime) {
                        loadCameraAlbum()
                    }
                }
                is AlbumEvent.Clear -> {
                    if (isNavigationPage) {
                        dataSourceChange(isEmpty = true)
                    }
                }
                is String -> handlerCustomEvent(it)
            }
        }
    }

    /**
     * Strings other than the two constants are ignored.
     */
    private fun handlerCustomEvent(event: String) {
        when (event) {
            UPDATE_CAMERA_ALBUM_STATE -> {
                updateAlbumEnableState()
            }
            STOP_RECORD_LOAD_ALBUM -> {
                loadCameraAlbum()
            }
        }
    }


    private var firstChange = true
    /**
     * Without a chip the method only hides the loading indicator. The converter is built before
     * the coroutine with the localized today and yesterday labels. A running load is cancelled
     * first. An empty listing notifies the pages and hides loading without raising onAlbumEnable.
     */
    private fun loadCameraAlbum() {
        if (isDataSourceEnable().not()) {
            event.onShowLoading(false)
            return
        }
        event.onShowLoading(true)
        val albumItemConverter = AlbumItemConverter(
            context.getString(R.string.text_today),
            context.getString(R.string.text_yesterday)
        )
        loadAlbumJob?.cancel() // a load still running would fill the cache a second time
        loadAlbumJob = scope.launch {
            val source = case.getMediaFiles(-1, 0)
            if (source.isEmpty()) {
                dataSourceChange()
                event.onShowLoading(false)
                return@launch
            }
            // True on the first filled load and after the cache was cleared, so the Downloader is
            // resumed only then.
            if (albumCache.isEmpty()) {
                // 开始下载等待任务
                Downloader.resume()
            }
            // Converting the items runs on the IO dispatcher; albumCache is refilled here on the
            // main thread, which reads it.
            val items = withContext(Dispatchers.IO) {
                albumItemConverter.toAlbumMediaItem(source)
            }
            albumCache.clear()
            albumCache.addAll(items)
            if (source.isNotEmpty()) {
                event.onAlbumEnable(true)
            }
            dataSourceChange()
            event.onShowLoading(false)
        }
    }

    private fun updateDownloadedItem(path: String) {
        // Runs on the main thread, which alone changes albumCache. Only the first item with this
        // path is marked; if none matches, the pages are still notified.
        scope.launch {
            val item = albumCache.firstOrNull {
                it.path == path
            }
            item?.isDownloaded = true
            pageControllerList.forEach {
                it.onDownloadComplete(path)
            }
        }
    }

    /**
     * Matches by file-name suffix among items currently marked downloaded, e.g. a removed path
     * ending in abc.mp4 resets the downloaded item named abc.mp4. Pages are then notified once
     * with an empty path instead of one call per file.
     */
    private fun updateDownloadedItem(downloadedPaths: List<String>, isDownloaded: Boolean) {
        downloadedPaths.forEach { path ->
            albumCache.firstOrNull {
                it.isDownloaded && path.endsWith(it.name)
            }?.isDownloaded = isDownloaded
        }
        scope.launch {
            pageControllerList.forEach {
                it.onDownloadComplete("")
            }
        }
    }

    private fun updateDownloadState() {
        val downloadedPaths = mutableListOf<String>()
        downloadedPaths.forEach { path ->
            albumCache.firstOrNull {
                it.path == path
            }?.isDownloaded = true
        }
    }

    /**
     * Forwards the selector's count to the event.
     */
    override fun onItemSelectChange(selectedCount: Int) {
        event.onItemSelectChange(selectedCount)
    }

    /**
     * Enables or disables every registered page.
     */
    fun albumEnable(enable: Boolean) {
        pageControllerList.forEach {
            when {
                enable -> it.onDataSourceEnable()
                else -> it.onDataSourceDisable()
            }
        }
    }


    fun onHiddenChanged(hidden: Boolean) {
        fragmentVisible = !hidden
        firstChange = false
    }

    /**
     * While recording the cache is emptied and the pages disabled; when not recording only the
     * event is raised, and neither is the listing reloaded nor are the pages re-enabled here.
     */
    fun updateAlbumEnableState() {
        val enable = !case.isRecording
        disableAlbum = case.isRecording
        if (case.isRecording) {
            albumCache.clear()
            albumEnable(false)
        }
        event.onAlbumEnable(enable)
    }

    /**
     * Cancels both jobs and drops their references so a later call starts fresh.
     */
    fun cancelLoadAlbumJob() {
        loadAlbumJob?.cancel()
        deleteMediaJob?.cancel()
        loadAlbumJob = null
        deleteMediaJob = null
    }

    /**
     * Reloads only if the pending AlbumEvent is a DataSourceChange and returns true then; any
     * other event, or none, gives false.
     */
    fun isNeedStopRecordAndReloadAlbum(): Boolean {
        return AlbumEvent.getOptEvent()?.let {
            if (it is AlbumEvent.DataSourceChange) {
                loadCameraAlbum()
                true
            } else false
        } ?: false
    }

    /**
     * Callbacks the hosting screen implements to receive album, selection and download-count
     * updates.
     */
    interface Event : CaseViewModel.Event {

        fun onAlbumEnable(enable: Boolean)

        fun onItemSelectChange(selectedCount: Int)

        fun onDownloadTaskSizeChange(downloadingSize: Int)

        fun onDownloadButtonEnable(enable: Boolean)
    }
}

/**
 * String events sent through EventBroadcast and matched in handlerCustomEvent.
 */
const val UPDATE_CAMERA_ALBUM_STATE = "UPDATE_CAMERA_ALBUM_STATE"
const val STOP_RECORD_LOAD_ALBUM = "STOP_RECORD_LOAD_ALBUM"
