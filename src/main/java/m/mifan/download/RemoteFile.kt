/*
 * Describes a remote file with its local storage paths, and tests a path for a video extension.
 */
package m.mifan.download

/**
 * 远程文件
 */

class RemoteFile(
    val name: String,
    val path: String,
    val storagePath: String,
    val relativePath: String,
    val size: Long,
    val coverUrl: String
)

val String.isVideo: Boolean
    get() {
        // Mixed case such as ".Mp4" gives false.
        return endsWith(".mov") || endsWith(".MOV") || endsWith(".mp4") || endsWith(".MP4") || endsWith(
            ".avi"
        ) || endsWith(".AVI")
    }
