/*
 * Scans the media directory on an IO thread, converts the files into AlbumMediaItem entries held
 * in albumCache, and serves category slices of that cache to album pages through loadAlbum. The
 * initialize method starts the work: it streams download task counts to the event, runs the first
 * scan, and rescans when a matching DataSourceChange broadcast arrives. Deletion removes the files
 * on IO, prunes the cache on the main thread, and then tells every registered page controller to
 * reload. Selection state lives in a lazily created ItemSelector, which selectedMediaItems
 * resolves against albumCache.
 */
package com.obtafen.drivingrecord.ui.home.album

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.model.MiniMutableList
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.ItemSelector
import com.obtafen.drivingrecord.ui.album.page.AlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.camera.album.AlbumEvent
import com.obtafen.drivingrecord.ui.camera.album.AlbumItemConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m.mifan.acase.core.MediaRepository
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.download.Downloader

class LocalAlbumViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    EventCaseViewModel<LocalAlbumViewModel.Event>(lifecycleOwner, context),
    AlbumPageDelegate,
    ItemSelector.ItemSelectChangeEvent {
    /**
     * Stays null until a page calls getItemSelector, and selectedMediaItems treats null as nothing
     * selected.
     */
    private var cachedItemSelector: ItemSelector<GroupItem>? = null
    private var cachedRecycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Filled by each scan and pruned by deletes, both on the main thread; fillAlbumData filters
     * it.
     */
    private var albumCache: MutableList<AlbumMediaItem> = mutableListOf()
    /**
     * Controllers are told to reload after every scan and delete; addPageController keeps each one
     * in the list only once.
     */
    private val pageControllerList = MiniMutableList<PageFragmentController>()
    /**
     * Stays -1 until the first scan finishes, and checkDataSourceChange will not rescan while it
     * is -1.
     */
    private var lastChangeTime = -1L

    interface Event : CaseViewModel.Event {
        fun onDownloadTaskSizeChange(newSize: Int)
        fun onSecurityException(securityException: SecurityException)
        fun onItemSelectChange(newSize: Int)
        fun onDownloadButtonEnable(enable: Boolean)
    }

    override fun autoLoad() = true

    override fun getAlbumState(): Int {
        return 0
    }

    /**
     * The page number is ignored, so the whole filtered list is returned in one callback.
     */
    override fun loadAlbum(id: Int, page: Int, callback: AlbumPageDelegate.Callback) {
        fillAlbumData(id, callback)
    }

    override fun delete(path: List<String>, callback: AlbumPageDelegate.Callback) {
        TODO("Not yet implemented")
    }

    /**
     * The first call creates the selector, caches it and registers this model as its listener, so
     * selection counts reach onItemSelectChange.
     */
    override fun getItemSelector(): ItemSelector<GroupItem> =
        cachedItemSelector ?: ItemSelector<GroupItem>().apply {
            cachedItemSelector = this
            itemSelectChangeEvent = this@LocalAlbumViewModel
        }

    override fun getShareRecycledViewPool(): RecyclerView.RecycledViewPool =
        cachedRecycledViewPool ?: RecyclerView.RecycledViewPool().apply {
            cachedRecycledViewPool = this
        }

    override fun isDataSourceEnable() = true

    fun initialize(event: Event, isNavigationPage: Boolean) {
        // The base initialize runs before the scan that reports through event.
        super.initialize(event)
        scope.launch {
            Downloader.getTaskSize().collect {
                event.onDownloadTaskSizeChange(it)
            }
        }
        loadCameraAlbum()

        //所属页面上发生文件删除时，比如：刷新数据
        EventBroadcast.observe(lifecycleOwner.lifecycle) {
            when (it) {
                is AlbumEvent.DataSourceChange -> {
                    // A local change triggers a rescan when it is a single removal, or when this
                    // model serves the navigation page.
                    if ((it.singleRemove && it.local) ||
                        (isNavigationPage && it.local)
                    ) {
                        loadCameraAlbum()
                    }
                }
                else -> {}
            }
        }
    }

    override fun release() {
        super.release()
    }

    private fun loadCameraAlbum() {
        if (!isDataSourceEnable()) {
            event.onShowLoading(false)
            return
        }

        event.onShowLoading(true)

        // The converter receives the localized labels used for the today and yesterday groups.
        val albumItemConverter = AlbumItemConverter(
            context.getString(R.string.text_today),
            context.getString(R.string.text_yesterday)
        )
        scope.launch {
            // The scan and conversion run on IO, and their result is applied after the scope
            // resumes.
            val items = withContext(Dispatchers.IO) {
                val repository = MediaRepository(context)
                val localData =
                    repository.getAllMedia(MediaStorage.getMediaDirectory().absolutePath)

                println("=========loadCameraAlbum " + localData.size)
                albumItemConverter.toAlbumMediaItem2(localData)
            }
            // The scan replaces albumCache, an empty one too, here on the main thread, which reads
            // it.
            albumCache.clear()
            albumCache.addAll(items)

            // This timestamp is what checkDataSourceChange compares against the downloader's time.
            lastChangeTime = System.currentTimeMillis()
            pageControllerList.forEach {
                it.onDataSourceChange(false)
            }
            event.onShowLoading(false)
        }
    }

    private fun fillAlbumData(id: Int, callback: AlbumPageDelegate.Callback) {
        // The id picks a category: text_emr keeps EMR items, text_video_normal keeps non-EMR
        // videos, and any other id keeps items that are neither video nor EMR. For example, a
        // cache holding one EMR video, one normal video and one photo gives one item in each case.
        val showlist = when (id) {
            R.string.text_emr -> {
                albumCache.filter {
                    it.isEmr
                }
            }

            R.string.text_video_normal -> {
                albumCache.filter {
                    it.isVideo && !it.isEmr
                }
            }

            else -> {
                albumCache.filter {
                    !it.isVideo && !it.isEmr
                }
            }
        }
        callback.onLoadAlbumCallback(showlist, 0)
    }

    fun deleteMedia(
        list: List<AlbumMediaItem>,
        isNavigationPage: Boolean,
        onDeleteSuccess: () -> Unit,
    ) {
        event.onShowLoading(true)
        scope.launch {
            try {
                // The paths are taken before deletion so that cache entries can be matched by path
                // afterwards.
                val deleteList = list.map {
                    it.path
                }
                withContext(Dispatchers.IO) {
                    MediaStorage.deleteMediaFile2(list)
                    // onDeleteSuccess runs once per deleted path still found in albumCache,
                    // switching to Main, which alone changes albumCache, for each path; paths
                    // missing from the cache are skipped silently.
                    deleteList.forEach { name ->
                        withContext(Dispatchers.Main) {
                            val index = albumCache.indexOfFirst {
                                it.path == name
                            }
                            if (index >= 0) {
                                albumCache.removeAt(index)
                                onDeleteSuccess.invoke()
                            }
                        }
                    }
                    // Only a model that is not the navigation page broadcasts the change, and
                    // other observers then apply the rescan rule from initialize.
                    if (!isNavigationPage) {
                        EventBroadcast.broadcast(
                            event = AlbumEvent.DataSourceChange(true)
                        )
                    }

                }
                // This runs after the IO block returns, so the controllers reload from the already
                // pruned cache.
                pageControllerList.forEach {
                    it.onDataSourceChange(false)
                }
                event.onShowLoading(false)
                event.onShowMessage(R.string.tips_file_delete_success)
            } catch (securityException: SecurityException) {
                event.onShowLoading(false)
                event.onSecurityException(securityException)
            }
        }
    }

    /**
     * Returns an empty list when no selector exists yet or the cache is empty; otherwise the
     * selector picks the selected entries from albumCache, treating each one as a GroupItem.
     */
    val selectedMediaItems: List<AlbumMediaItem> get() {
        return if (cachedItemSelector == null) {
            listOf()
        } else {
            if (albumCache.isEmpty()) {
                listOf()
            } else {
                getItemSelector().getSelectedItems(albumCache) { item ->
                    item as GroupItem
                }
            }
        }
    }

    fun addPageController(controller: PageFragmentController) {
        if (!pageControllerList.contains(controller)) {
            pageControllerList.add(controller)
        }
    }

    /**
     * A rescan happens only when both times are set and the downloader's is newer. For example,
     * 1000 locally against 1500 rescans, while a downloader time of -1 does not.
     */
    fun checkDataSourceChange(hidden: Boolean) {
        if (lastChangeTime != Downloader.lastChangeTime
            && Downloader.lastChangeTime != -1L
            && lastChangeTime != -1L
            && lastChangeTime < Downloader.lastChangeTime
        ) {
            loadCameraAlbum()
        }
    }

    /**
     * Passes the selection mode on to every registered page controller.
     */
    fun onSelection(selected: Boolean) {
        pageControllerList.forEach {
            it.onSelectViewChange(selected)
        }
    }

    /**
     * Forwards the selector's count to the event.
     */
    override fun onItemSelectChange(selectedCount: Int) {
        event.onItemSelectChange(selectedCount)
    }
}
