/*
 * Lets album pages get a content delegate and an event receiver from their host fragment.
 */
package com.obtafen.drivingrecord.ui.album.fragment

import com.obtafen.drivingrecord.ui.album.page.AlbumPageDelegate
import com.obtafen.drivingrecord.ui.album.page.PageFragmentEvent

/**
 * 页面内容的委托者
 */
interface AlbumPageFragmentDelegate {

    fun getDelegate(): AlbumPageDelegate?

    fun getEvent(): PageFragmentEvent?

}
