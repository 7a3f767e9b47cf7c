package com.obtafen.drivingrecord.ui.album.preview

import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem

/**
 * 多媒体预览接口
 */
interface MediaPreviewView {

    // 切换全屏显示
    fun setFullScreen(full: Boolean = true)

    // 设置预览内容
    fun setMedia(media: AlbumMediaItem)

    // 当 view 暂停显示时的回调
    fun onPause()

    // 当 view 恢复显示时的回调
    fun onResume()

    // 释放资源
    fun onDisconnectResourceConnection()
}
