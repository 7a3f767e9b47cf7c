/*
 * Partial row for updateState: the resource path picks the task and status replaces its state.
 */
package m.mifan.download.db

import androidx.room.ColumnInfo
import m.mifan.download.DownloadTask

class OptState(
    @ColumnInfo(name = DownloadTask.COL_RESOURCE_PATH)
    val resourcePath: String,
    @ColumnInfo(name = DownloadTask.COL_STATUS)
    val status: Int
)
