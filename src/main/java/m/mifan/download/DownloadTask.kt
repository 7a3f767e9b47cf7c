/*
 * Room entity for one download, keyed by its resource path, storing status, bytes received and
 * file type as integer constants. Room builds rows through the no-argument constructor. The
 * @Ignore constructor copies fields from a RemoteFile and sets type from the name's isVideo check.
 */
package m.mifan.download

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import m.mifan.download.db.DownloadTaskDataBase

@Entity(tableName = DownloadTaskDataBase.TABLE_NAME_TASKS)
class DownloadTask {
    companion object {
        const val STATUS_READY = 1
        const val STATUS_PAUSE = 2
        const val STATUS_DOWNLOADING = 3
        const val STATUS_ERROR = 4
        const val STATUS_COMPLETE = 5

        const val FILE_TYPE_VIDEO = 1
        const val FILE_TYPE_IMAGE = 2

        const val COL_RESOURCE_PATH = "resource_path"
        const val COL_STATUS = "status"
        const val COL_RECEIVE_LENGTH = "receive_length"
    }

    var name = ""
    /**
     * As primary key, one resource path maps to exactly one row.
     */
    @PrimaryKey
    @ColumnInfo(name = COL_RESOURCE_PATH)
    var resourcePath = ""
    var storagePath = ""
    var relativePath = ""
    var coverUrl = ""
    var size = 0L
    var type = FILE_TYPE_VIDEO
    @ColumnInfo(name = COL_STATUS)
    var status = STATUS_READY
    @ColumnInfo(name = COL_RECEIVE_LENGTH)
    var receiveLength = 0L

    /**
     * Returns only the status number, for example "3" for STATUS_DOWNLOADING.
     */
    override fun toString(): String {
        return status.toString()
    }

    constructor()

    @Ignore
    constructor(file: RemoteFile) {
        this.name = file.name
        this.resourcePath = file.path
        this.storagePath = file.storagePath
        this.relativePath = file.relativePath
        this.size = file.size
        this.type = if (this.name.isVideo) FILE_TYPE_VIDEO else FILE_TYPE_IMAGE
        this.coverUrl = file.coverUrl
    }
}
