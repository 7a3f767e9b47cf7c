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
