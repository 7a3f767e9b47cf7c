/*
 * Variant of the album host for remote content. It narrows the delegate type to
 * RemoteAlbumPageDelegate, builds its pages with RemoteAlbumPageFragmentAdapter and adds a
 * download action for the page controller.
 */
package com.obtafen.drivingrecord.ui.album.fragment

import com.obtafen.drivingrecord.ui.album.page.AlbumPageFragmentAdapter
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.RemoteAlbumPageFragmentAdapter
import com.obtafen.drivingrecord.ui.album.page.fragment.ACTION_DOWNLOAD

/**
 * Desc: Album-Remote 远程Album页面采用TabLayout 和 ViewPager 支持左右滑动切换的列表页面。
 */
abstract class RemoteAlbumFragment : AlbumFragment() {

    abstract override fun getDelegate(): RemoteAlbumPageDelegate?

    override fun getPageAdapter(): AlbumPageFragmentAdapter {
        return RemoteAlbumPageFragmentAdapter(this, titles)
    }

    /**
     * 可以操作 下载 点击事件
     */
    fun callDownloadAction() {
        // Like share, download is forwarded whatever the selected count is, and nothing happens
        // while no controller is set.
        pageFragmentController?.let { it.onActionChange(ACTION_DOWNLOAD) }
    }
}
