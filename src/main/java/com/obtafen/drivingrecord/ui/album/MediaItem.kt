/*
 * Contract for an album entry: paths, name, time, video flag, group key and size text.
 */
package com.obtafen.drivingrecord.ui.album

import android.content.Context

interface MediaItem {
    val isMediaItemVideo: Boolean
    val mediaItemCoverPath: String
    val mediaItemFileName: String
    val mediaItemPath: String
    val mediaItemTime: Long
    val groupKey: String

    fun getSize(context: Context): String
}
