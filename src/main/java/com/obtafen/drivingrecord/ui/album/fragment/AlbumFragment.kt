/*
 * Hosts album pages in a ViewPager linked to a TabLayout, and passes select-all, delete and share
 * requests on to a page controller. onViewInit builds the adapter from titles through
 * getPageAdapter, keeps every page alive, and then links the tabs to the pager. A page registers
 * its controller through onSetPageFragmentController. Until a controller is set, the call methods
 * do nothing.
 */
package com.obtafen.drivingrecord.ui.album.fragment

import androidx.viewpager.widget.ViewPager
import com.obtafen.drivingrecord.ui.album.BaseAlbumFragment
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.page.AlbumPageFragmentAdapter
import com.obtafen.drivingrecord.ui.album.page.PageFragmentController
import com.obtafen.drivingrecord.ui.album.page.PageFragmentEvent
import com.obtafen.drivingrecord.ui.album.page.fragment.ACTION_DELETE
import com.obtafen.drivingrecord.ui.album.page.fragment.ACTION_SHARE
import com.google.android.material.tabs.TabLayout

/**
 * Desc: Album页面采用TabLayout 和 ViewPager 支持左右滑动切换页面。
 */
abstract class AlbumFragment : BaseAlbumFragment(), PageFragmentEvent, AlbumPageFragmentDelegate {

    /**
     * 选择页面的控制者。他可以控制页面的对应行为。
     */
    protected var pageFragmentController: PageFragmentController? = null

    override fun getEvent(): PageFragmentEvent? {
        // The host fragment itself receives the page events, so pages report item clicks and
        // selection counts back to it.
        return this
    }

    abstract val titles: IntArray

    abstract val tabLayoutView: TabLayout

    abstract val viewPagerView: ViewPager

    protected open fun getPageAdapter(): AlbumPageFragmentAdapter {
        return AlbumPageFragmentAdapter(this, titles)
    }

    private fun setup() {
        val viewPagerView: ViewPager = viewPagerView
        val adapter = getPageAdapter()
        viewPagerView.adapter = adapter
        // Setting the limit to the page count keeps all pages created, so their state survives tab
        // switches. For example, with three titles all three page fragments stay in memory.
        viewPagerView.offscreenPageLimit = adapter.count
        tabLayoutView.setupWithViewPager(viewPagerView)
    }

    override fun onViewInit() {
        super.onViewInit()
        setup()
    }

    protected open fun onSelectViewChange(on: Boolean) {

    }

    override fun selectionView(on: Boolean) {
        super.selectionView(on)
    }

    /**
     * 可以操作 全选的点击事件 或者 全不选
     */
    fun callAllSelectedAction(selected: Boolean) {
        pageFragmentController?.onSelectedAll(selected)
    }

    /**
     * 可以操作 删除 点击事件
     */
    fun callDeleteAction() {
        pageFragmentController?.let {
            // Delete is skipped when nothing is selected. Share below has no such check and is
            // forwarded even with zero selected items.
            if (it.selectedCount == 0) {
                return
            }
            it.onActionChange(ACTION_DELETE)
        }
    }

    /**
     * 可以操作 分享 点击事件
     */
    fun callShareAction() {
        pageFragmentController?.let { it.onActionChange(ACTION_SHARE) }
    }

    override fun onItemSelectedChange(selectedCount: Int) {
    }

    override fun onItemClick(position: Int, item: AlbumMediaItem) {
    }

    /**
     * 外部设置控制者。
     */
    override fun onSetPageFragmentController(pageFragmentController: PageFragmentController) {
        this.pageFragmentController = pageFragmentController
    }
}
