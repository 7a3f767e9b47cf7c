package m.mifan.download

class DownloadTask {
    companion object {
        const val STATUS_READY = 1;
        const val STATUS_PAUSE = 2;
        const val STATUS_DOWNLOADING = 3;
        const val STATUS_ERROR = 4;
        const val STATUS_COMPLETE = 5;

        const val FILE_TYPE_VIDEO = 1
        const val FILE_TYPE_IMAGE = 2
    }

    var name = ""
    var resourcePath = ""
    var storagePath = ""
    var relativePath = ""
    var coverUrl = ""
    var size = 0L
    var type = FILE_TYPE_VIDEO
    var status = STATUS_READY
    var receiveLength = 0L

    override fun toString(): String {
        return status.toString()
    }

    constructor()

    /**
     * relativePath becomes the download directory, resourcePath the URL, and name the file name.
     */
    constructor(file: RemoteFile) {
        this.name = file.name
        this.resourcePath = file.path
        this.storagePath = file.storagePath
        this.relativePath = file.relativePath
        this.size = file.size
        // Any name that isVideo rejects is typed as an image.
        this.type = if (isVideo(this.name)) FILE_TYPE_VIDEO else FILE_TYPE_IMAGE
        this.coverUrl = file.coverUrl
    }
}
