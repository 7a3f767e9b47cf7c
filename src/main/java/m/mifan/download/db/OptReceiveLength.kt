/*
 * Partial row for updateProgress: it finds a task by its resource path column and carries the new
 * received length.
 */
package m.mifan.download.db

import androidx.room.ColumnInfo
import m.mifan.download.DownloadTask

class OptReceiveLength(
    @ColumnInfo(name = DownloadTask.COL_RESOURCE_PATH)
    val resourcePath: String,
    @ColumnInfo(name = DownloadTask.COL_RECEIVE_LENGTH)
    val receiveLength: Long,
)
