/*
 * Album entry placed in a grouped list under its groupKey and exposed to viewers through the
 * MediaItem properties. toString flattens all fields into one "[]"-separated string, and new
 * parses that string back into an item.
 */
package com.obtafen.drivingrecord.ui.album.model

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import com.obtafen.drivingrecord.ui.album.MediaItem

class AlbumMediaItem(groupKey: String,

                     val path: String,

                     val name: String,

                     val thumbnailPath: String,

                     val isVideo: Boolean = false,

                     val size: Long,

                     val date: Long,

                     val isEmr: Boolean = false,

                     var isDownloaded: Boolean = false,

                     var uri: Uri? = null

) : GroupItem(groupKey), MediaItem {

    override val isMediaItemVideo: Boolean
        get() = isVideo
    override val mediaItemCoverPath: String
        get() = thumbnailPath
    override val mediaItemFileName: String
        get() = name
    override val mediaItemPath: String
        get() = path
    override val mediaItemTime: Long
        get() = date

    /**
     * Turns the raw byte count into a readable size text such as "1.5 MB", formatted for the given
     * context.
     */
    override fun getSize(context: Context): String = Formatter.formatFileSize(context, size)


    /**
     * Because the path is the selection key, GroupItem equality and hashing treat two entries with
     * the same path as the same item.
     */
    override val selectionKey: String
        get() = path

    /**
     * The fields are joined with "[]" in exactly the order that new reads them back, so
     * reordering either side breaks round-tripping. A null uri is written as the path.
     */
    override fun toString(): String {
        return groupKey +
                "[]" + path +
                "[]" + name +
                "[]" + thumbnailPath +
                "[]" + isVideo +
                "[]" + size +
                "[]" + date +
                "[]" + isEmr +
                "[]" + isDownloaded +
                "[]" + (uri ?: path)
    }

    companion object {

        fun new(mediaItem: String): AlbumMediaItem {
            // A field that itself contains "[]" would split into extra parts and shift every later
            // field to the wrong position.
            val list = mediaItem.split("[]")
            // More than ten parts are accepted, and the extra ones are ignored. Fewer than ten
            // parts lead to the exception.
            if (list.size >= 10) {
                return AlbumMediaItem(
                        list[0],
                        list[1],
                        list[2],
                        list[3],
                        list[4].toBoolean(),
                        list[5].toLongOrNull() ?: 0L,
                        list[6].toLongOrNull() ?: 0L,
                        list[7].toBoolean(),
                        list[8].toBoolean(),
                        Uri.parse(list[9])
                )
            }
            throw IllegalStateException("反序列化失败：$mediaItem")
        }
    }

}
