/*
 * Partial row holding only the resource path, used to delete one task.
 */
package m.mifan.download.db

import androidx.room.ColumnInfo
import m.mifan.download.DownloadTask

class OptRemove(
    @ColumnInfo(name = DownloadTask.COL_RESOURCE_PATH)
    val resourcePath: String,
)
