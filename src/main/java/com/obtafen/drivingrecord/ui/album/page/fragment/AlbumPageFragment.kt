/*
 * Shows one page of an album as a four-column grid inside a pager, with the parent fragment
 * supplying both the event sink and the delegate that loads and deletes media. onViewInit
 * registers this page as the parent's controller, builds the adapter and RecyclerView, then either
 * asks the delegate for page 0 or shows a placeholder. Load and delete results come back through
 * the delegate callbacks and are applied to the adapter. Selection changes and item clicks go back
 * up to the event, and action codes from the parent trigger delete, share or reload.
 */
package com.obtafen.drivingrecord.ui.album.page.fragment

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.AlbumGridlayoutManager
import com.obtafen.drivingrecord.ui.album.AlbumItemDecoration
import com.obtafen.drivingrecord.ui.album.MediaIntentHelper
import com.obtafen.drivingrecord.ui.album.fragment.AlbumPageFragmentDelegate
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.page.AlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.album.page.PageFragmentEvent
import com.obtafen.drivingrecord.ui.album.page.adapter.AlbumPageAdapter
import com.obtafen.drivingrecord.ui.album.page.adapter.SelectionAdapter
import com.obtafen.dvr.widget.PlaceholderView
import m.mifan.ui.widget.dp
import m.mifan.ui.widget.frgament.ViewPagerFragment

/**
 * These codes are matched in onActionChange and must stay distinct from ACTION_DOWNLOAD (2), which
 * is declared in the same package.
 */
const val ACTION_SHARE = 3
const val ACTION_DELETE = 1
const val ACTION_RELOAD_DATA = 4

@Suppress("UNUSED")
open class AlbumPageFragment : ViewPagerFragment(), PageFragmentController, AlbumPageDelegate.Callback, SelectionAdapter.ItemClickHandler {

    companion object {
        /**
         * Builds T through its public no-argument constructor by reflection, so every subclass
         * needs one. The page id is stored under "pageId" and read back in onCreate.
         */
        inline fun <reified T : AlbumPageFragment> newInstance(pageId: Int): AlbumPageFragment {
            return T::class.java.getConstructor()
                .newInstance()
                .apply {
                    arguments = bundleOf("pageId" to pageId)
                }
        }
    }

    /**
     * Holds -1 until onCreate runs, and stays -1 if no arguments were set.
     */
    private var pageId = -1

    /**
     * Both getters cast parentFragment on every access, so this fragment only works inside an
     * AlbumPageFragmentDelegate whose getters return non-null; otherwise they throw
     * ClassCastException or NullPointerException.
     */
    protected open val event: PageFragmentEvent
        get() = (parentFragment as AlbumPageFragmentDelegate).getEvent()!!
    protected open val delegate: AlbumPageDelegate
        get() = (parentFragment as AlbumPageFragmentDelegate).getDelegate()!!
    /**
     * Assigned in onViewInit; any controller call that arrives before then throws.
     */
    protected lateinit var adapter: SelectionAdapter

    private var lazyUpdateAdapter = false
    private var lazyUpdateAdapterValue = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageId = arguments?.getInt("pageId") ?: -1
    }

    override fun onSelectViewChange(on: Boolean) {
        adapter.setSelectView(on)
    }

    override fun onSelectedAll(yes: Boolean) {
        if (yes) adapter.selectAll()
        else adapter.unSelectAll()
    }

    override val selectedCount: Int
        get() = adapter.selectedItemCount()

    /**
     * Unknown codes are ignored. Reload always asks for page 0, so the response replaces the
     * current items.
     */
    override fun onActionChange(action: Int) {
        when(action) {
            ACTION_DELETE -> delete()
            ACTION_SHARE -> onMediaShare()
            ACTION_RELOAD_DATA -> delegate.loadAlbum(pageId, 0, this)
        }
    }

    private var placeholderView: PlaceholderView? = null

    /**
     * The first call creates the placeholder and attaches it to viewContainer. Later calls only
     * change its icon and text, so at most one placeholder is shown.
     */
    protected fun setPlaceholder(@DrawableRes icon: Int, @StringRes text: Int) {
        val pv = placeholderView
        if (pv == null) {
            placeholderView = PlaceholderView.create(requireView().findViewById(R.id.viewContainer), icon, text).also {
                it.attach(requireView().findViewById(R.id.viewContainer))
            }
        } else {
            pv.setIcon(icon).setText(text)
        }
    }

    /**
     * Clearing the reference makes the next setPlaceholder create and attach a new view.
     */
    protected fun removePlaceholderView() {
        placeholderView?.also {
            it.detach(requireView().findViewById(R.id.viewContainer))
            placeholderView = null
        }
    }

    /**
     * An empty source never reaches the delegate: it goes straight to the empty-list path, which
     * clears the adapter and shows the empty placeholder.
     */
    override fun onDataSourceChange(empty: Boolean) {
        if (empty) {
            onLoadAlbumResponse(emptyList(), 0)
        } else {
            delegate.loadAlbum(pageId, 0, this)
        }
    }

    override fun onDataSourceEnable() {
    }

    override fun onDataSourceDisable() {
    }

    override fun onDownloadComplete(path: String) {
        adapter.updateDownloaded()
    }

    /**
     * Called from onViewInit. Subclasses override it to supply their own adapter.
     */
    protected open fun getAlbumPageAdapter(): SelectionAdapter {
        return AlbumPageAdapter(this, delegate.getItemSelector())
    }

    override fun layout(): Int {
        return R.layout.frg_album_page
    }

    override fun onViewInit() {
        super.onViewInit()

        event.onSetPageFragmentController(this)

        adapter = getAlbumPageAdapter()

        (requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The pool comes from the delegate, so pages can reuse item views between each other.
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).setRecycledViewPool(delegate.getShareRecycledViewPool())
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).layoutManager = AlbumGridlayoutManager(requireContext(), adapter, 4)
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).adapter = adapter
        // Item spacing is 1 dp converted to pixels.
        requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).addItemDecoration(AlbumItemDecoration(requireView().findViewById<RecyclerView>(R.id.viewRecyclerView).dp(1)))

        if (delegate.autoLoad()) {
            delegate.loadAlbum(pageId, 0, this)
        } else {
            // Without auto-load, state 0 shows the empty placeholder. Any other state goes to
            // onDataSourceDisable, which does nothing here but chooses a placeholder in
            // subclasses.
            if (delegate.getAlbumState() == 0) {
                emptyPlaceholder()
            } else {
                onDataSourceDisable()
            }
        }
    }

    override fun onLoadAlbumCallback(list: List<AlbumMediaItem>, page: Int) {
        onLoadAlbumResponse(list, page)
    }

    override fun onDeleteCallback(path: List<String>, success: List<String>) {
        onDeleteResponse(path, success)
    }

    private fun onMediaShare() {
        val targets = adapter.selectedItems
        // The MIME type follows the last selected item
        var mediaTypeVideo = false
        val paths = arrayListOf<String>().apply {
            for (target in targets) {
                mediaTypeVideo = target.isMediaItemVideo
                this.add(target.mediaItemPath)
            }
        }

        val intent = ShareCompat.IntentBuilder.from(requireActivity())
            .setType(if (mediaTypeVideo) "video/*" else "image/*").apply {
                paths.forEach {
                    // Paths for which no URI can be resolved are left out of the share.
                    MediaIntentHelper.getUri(requireContext(), it)?.also { addStream(it) }
                }
            }
            .intent
        startActivity(intent)
    }

    protected fun emptyPlaceholder() {
        setPlaceholder(R.drawable.ic_album_placeholder_empty, R.string.tips_no_files_found)
    }

    /**
     * The selected items are only handed to the delegate here. They leave the adapter in
     * onDeleteResponse, and only for the paths reported as successful.
     */
    private fun delete() {
        val paths = arrayListOf<String>().also {
            val selectItems = adapter.selectedItems
            selectItems.forEach { info ->
                it.add(info.mediaItemPath)
            }
        }
        delegate.delete(paths, this)
    }

    protected fun onDeleteResponse(path: List<String>, success: List<String>) {
        // A result with no successes leaves the adapter unchanged.
        if (success.isNotEmpty()) {
            adapter.removeItem(success)
        }
    }

    /**
     * The pageId parameter shadows the field and is the page number of the response: 0 replaces
     * all items, any other page appends. The placeholder is removed first, so a non-empty result
     * never shows it.
     */
    private fun onLoadAlbumResponse(items: List<AlbumMediaItem>, pageId: Int) {
        removePlaceholderView()
        if (items.isEmpty()) {
            adapter.clear()
            emptyPlaceholder()
            return
        }
        if (pageId == 0) {
            adapter.setItems(items)
        } else {
            adapter.addItems(items)
        }
    }

    /**
     * Forwards the count so the parent can update its own selection UI.
     */
    override fun onItemSelectedChange(selectedCount: Int) {
        event.onItemSelectedChange(selectedCount)
    }

    override fun onItemClick(position: Int, item: AlbumMediaItem) {
        event.onItemClick(position, item)
    }
}
