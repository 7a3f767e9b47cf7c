/*
 * Downloads one HTTP resource into a cache file under the app's external cache directory, resuming
 * from that file's length with a Range header. It then copies the finished file into shared
 * storage and deletes the cache. execute runs the whole transfer on the calling thread and returns
 * one of the REQUEST_STATE_* codes, leaving any failure in exception. cancel only sets a volatile
 * flag that execute polls between steps and inside the read loop. Before Android Q the copy goes
 * to a file path beside DCIM; from Q on it goes through a MediaStore insert.
 */
package m.mifan.download

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.URL
import java.util.Locale

const val TAG = "DownloadRequest"
/**
 * These are execute's result codes: DownloadCall compares against REQUEST_STATE_CANCEL, and ABORT
 * is returned when exception holds an AbortException.
 */
const val REQUEST_STATE_CANCEL = 1
const val REQUEST_STATE_ERROR = 2
const val REQUEST_STATE_SUCCESS = 3
const val REQUEST_STATE_ABORT = 4

const val CACHE_FILE_NAME_SUFFIX = ".cache"

@Suppress("unused")
class DownloadRequest(
    val remotePath: String,
    val relativePath: String,
    val name: String,
    private val connectTimeout: Int = 20 * 1000,
    private val readTimeout: Int = 20 * 1000,
) {

    val progress = DownloadProgress(remotePath)
    var exception: Exception? = null
        private set

    /**
     * Written by cancel on the caller's thread and read by execute on the download thread. It is
     * never reset, so after a cancel every later execute returns CANCEL at once.
     */
    @Volatile
    private var isCancel = false

    @Suppress("unused")
    private var working = false

    private val context = Downloader.appContext

    fun cancel() {
        isCancel = true
        log("=====DownloadRequest 主动停止 call：$remotePath")
    }

    private fun log(any: Any) {
        Log.i("DownloadRequest", any.toString())
    }

    private fun close(connection: HttpURLConnection) {
        try {
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests with the same name resolve to the same cache file, so a file left by an earlier
     * attempt becomes the resume point.
     */
    private fun getCacheFileName(): String {
        return context.externalCacheDir!!.path + "/$name"
    }

    /**
     * For 206 the total size is the part after the last slash of Content-Range, so "bytes
     * 500-999/1000" gives 1000; otherwise Content-Length is used. An unparsable value gives -1,
     * and a missing header fails the string call and also ends in -1 through the catch.
     */
    private fun getContentLength(request: HttpURLConnection, code: Int): Long {
        return try {
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                request.getHeaderField("Content-Range").substringAfterLast("/").toLongOrNull()
                    ?: -1L
            } else {
                request.getHeaderField("content-length").toLongOrNull() ?: -1L
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log("=====DownloadRequest 下载 异常，文件长度获取错误：$e")
            -1L
        }
    }

    /**
     * Each blocking step (opening, responseCode, reading) is followed by a cancel check, so a
     * cancel takes effect at the next checkpoint. Only the body read and the copy after it run
     * inside the try/catch/finally.
     */
    fun execute(): Int {
        if (isCancel) {
            log("=====DownloadRequest 主动停止：$remotePath")
            return REQUEST_STATE_CANCEL
        }
        working = true
        log("=====DownloadRequest 资源打开：$remotePath")
        // openConnection does not contact the server yet; a malformed URL, or a URL whose
        // connection is not an HttpURLConnection, fails here and returns ERROR.
        val connection = try {
            (URL(remotePath).openConnection() as HttpURLConnection)
        } catch (e: Exception) {
            e.printStackTrace()
            exception = e
            log("=====DownloadRequest 资源打开 出错：$e")
            return REQUEST_STATE_ERROR
        }
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
        if (isCancel) {
            close(connection)
            log("=====DownloadRequest 主动停止：$remotePath")
            return REQUEST_STATE_CANCEL
        }
        // download
        val cacheFileName = getCacheFileName()
        val cacheFile = File(cacheFileName)
        // Length of any leftover cache file, or 0 when none exists. It seeds the byte counter, so
        // later totals include bytes already on disk.
        var resumeBreakPointLength = cacheFile.length()
        // 本地有缓存，告诉服务器要断点续传
        if (resumeBreakPointLength > 0) {
            // With 500 cached bytes this sends "bytes=500-", asking only for byte 500 onward.
            connection.addRequestProperty("Range", "bytes=$resumeBreakPointLength-")
        }
        // 建立连接
        val code = try {
            // Reading responseCode performs the request; a connect or timeout failure becomes -1,
            // which falls into the error branch below.
            connection.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        if (isCancel) {
            close(connection)
            log("=====DownloadRequest 主动停止：$remotePath")
            return REQUEST_STATE_CANCEL
        }
        val contentLength = getContentLength(connection, code)
        // 206 means the server honoured the Range, so contentLength is the full file size and is
        // comparable with the cached length.
        if (code == HttpURLConnection.HTTP_PARTIAL) {
            log("=====DownloadRequest 资源请求 状态：$code")
            log("=====DownloadRequest 资源请求 续传：$resumeBreakPointLength")
            // 服务器说没有新的文件内容，就不用下载了
            if (resumeBreakPointLength == contentLength) {
                // The cached length already equals the full size, so the cache file is published
                // without reading the body.
                log("=====DownloadRequest 下载成功：$remotePath")
                copyToUri(cacheFile)
                close(connection)
                return REQUEST_STATE_SUCCESS
            }
        } else if (code == HttpURLConnection.HTTP_OK) {
            log("=====DownloadRequest 资源请求 状态：$code")
            // 本地缓存
            if (cacheFile.exists() && cacheFile.length() == contentLength) {
                // A full response whose length matches a complete cache file reuses that file
                // instead of downloading again.
                copyToUri(cacheFile)
                log("=====DownloadRequest 资源请求 本地有缓存，已删除：$cacheFileName")
                log("=====DownloadRequest 下载成功：$remotePath")
                close(connection)
                return REQUEST_STATE_SUCCESS
            }
        } else {
            // Any other status, including -1 from a failed connection, ends as ERROR with the code
            // in the message.
            log("=====DownloadRequest 下载 出错 状态码：$code")
            close(connection)
            exception = Exception("下载 出错 状态码：$code")
            return REQUEST_STATE_ERROR
        }
        // 需要重新下载
        progress.totalLength = contentLength
        // totalLength is set before reading so progress can compute a percentage while bytes
        // arrive.
        log("=====DownloadRequest 开始下载 长度：$contentLength")
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // 获取输入流
            inputStream = connection.inputStream
            // 输出流写入文件，续传
            outputStream = BufferedOutputStream(
                FileOutputStream(
                    cacheFile, resumeBreakPointLength > 0
                )
            )
            val buffer = ByteArray(1024 * 5)
            var count = inputStream.read(buffer)
            // Stops at end of stream (read returns -1) or once cancel is set. The counter holds
            // cached plus newly read bytes, so receiveLength reflects the whole file.
            while (!isCancel && count > 0) {
                resumeBreakPointLength += count
                progress.receiveLength = resumeBreakPointLength
                outputStream.write(buffer, 0, count)
                count = inputStream.read(buffer)
            }
            // For example, 500 cached plus 500 read against a total of 1000 matches. The buffered
            // stream is closed first so all bytes are on disk before the copy.
            if (resumeBreakPointLength == contentLength) {
                log("=====DownloadRequest 下载成功：$remotePath")
                // close stream
                outputStream.close()
                // write to public storage
                copyToUri(cacheFile)
            } else {
                // A cancelled transfer keeps its partial cache file so the next execute resumes
                // with a Range header; only a length mismatch without cancel deletes it and
                // records an exception.
                if (!isCancel) {
                    cacheFile.delete()
                    exception = Exception("下载失败 本地文件和服务器长度不一致：$resumeBreakPointLength / $contentLength")
                    log("=====DownloadRequest 下载失败 本地文件和服务器长度不一致：$resumeBreakPointLength / $contentLength")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            exception = e.let {
                // This message marks a connection dropped underneath the read. It is reported as
                // REQUEST_STATE_ABORT, not REQUEST_STATE_ERROR.
                if (it is SocketException && it.toString()
                        .contains("Software caused connection abort")
                ) {
                    AbortException()
                } else {
                    it
                }
            }
            log("=====DownloadRequest 正在终止：$e")
        } finally {
            // Each close is tried separately, so a failure in one does not skip the other or the
            // disconnect. A repeat close after the success path's own close is absorbed by the
            // empty catch.
            try {
                outputStream?.close()
            } catch (e: Exception) {
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
            close(connection)
            // Cancel outranks any recorded exception, so a read interrupted by cancel reports
            // CANCEL.
            if (isCancel) {
                log("=====DownloadRequest 主动停止 2：$remotePath ${exception} ${exception?.message}")
                return REQUEST_STATE_CANCEL
            }
            val exception = exception
            // The finally block returns, so this value replaces any return or exception from the
            // try.
            return when {
                // No exception means the length check passed and the copy completed, so the result
                // is SUCCESS.
                exception is AbortException -> REQUEST_STATE_ABORT
                exception == null -> REQUEST_STATE_SUCCESS
                else -> REQUEST_STATE_ERROR
            }
        }
    }

    /**
     * Uses the images collection when name has a photo extension, else the videos collection. The
     * right-hand relativePath is this request's own property, not the ContentValues extension. A
     * null insert result makes !! throw.
     */
    private fun insertCacheUri(cacheName: String): Uri {
        return if (isPhoto(name)) insertMediaImageUri {
            it.displayName = cacheName
            it.relativePath = relativePath
        }!! else insertMediaVideoUri {
            it.displayName = cacheName
            it.relativePath = relativePath
        }!!
    }

    /**
     * Sets the row's display name to name, matching it by the id at the end of the URI.
     */
    private fun rename(uri: Uri) {
        uri.update {
            it.displayName = name
        }
    }

    /**
     * Case-insensitive: "IMG.JPG" lowercases to "img.jpg" and counts as a photo, while any other
     * extension, .gif included, does not.
     */
    private fun isPhoto(fileName: String): Boolean {
        return fileName.lowercase(Locale.getDefault()).run {
            endsWith(".png") || endsWith(".jpeg") || endsWith(".jpg")
        }
    }

    private fun copyToUri(file: File) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Swaps the DCIM segment of the public DCIM path for relativePath, so ".../DCIM" with
            // relativePath "Movies" becomes ".../Movies". The folder is not created here.
            val publicPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
                    .replace(Environment.DIRECTORY_DCIM, this.relativePath)
            val to = File(publicPath, name)
            file.inputStream().use { ins ->
                to.outputStream().use { out ->
                    ins.copyTo(out)
                }
            }
            file.delete()
        } else {
            // file.name is the cache file's last path segment, which equals name when name holds
            // no slashes.
            val cacheUri = insertCacheUri(file.name)
            // If openOutputStream returns null, return@use skips the copy.
            file.inputStream().use { inputStream ->
                (context.contentResolver.openOutputStream(cacheUri) ?: return@use).use { outputStream ->
                    inputStream.copyTo(
                        outputStream
                    )
                }
            }
            file.delete()
        }
    }

    /**
     * @return 1 if success
     */
    @Suppress("unused")
    fun Uri.delete(id: Long = ContentUris.parseId(this)): Int {
        // Deletes the row whose _ID equals id, which defaults to the number at the end of the URI.
        return context.contentResolver.delete(this, "${MediaStore.MediaColumns._ID} = ?", arrayOf(id.toString()))
    }

    @Suppress("unused")
    fun insertMediaImageUri(block: (ContentValues) -> Unit = {}): Uri? {
        return insertMediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, block)
    }

    fun insertMediaVideoUri(block: (ContentValues) -> Unit = {}): Uri? {
        return insertMediaUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, block)
    }

    @Suppress("unused")
    fun insertMediaUri(uri: Uri, block: (ContentValues) -> Unit = {}): Uri? {
        // block fills the values before the insert; the result is the new row's URI, or null when
        // the insert yields none.
        return context.contentResolver.insert(uri, ContentValues().also(block))
    }

    @Suppress("unused")
    var ContentValues.displayName: String?
        get() {
            return get(MediaStore.MediaColumns.DISPLAY_NAME) as String?
        }
        set(value) {
            // Maps to the MediaStore DISPLAY_NAME column; assigning null stores a null value.
            put(MediaStore.MediaColumns.DISPLAY_NAME, value)
        }

    @Suppress("unused")
    var ContentValues.relativePath: String?
        get() {
            return get(MediaStore.MediaColumns.RELATIVE_PATH) as String?
        }
        set(value) {
            // Only written on the Android Q and later branch of copyToUri.
            put(MediaStore.MediaColumns.RELATIVE_PATH, value)
        }

    /**
     * @return affected rows
     */
    @Suppress("unused")
    fun Uri.update(mediaId: Long = ContentUris.parseId(this), block: (ContentValues) -> Unit): Int {
        // Applies block's values to the row with _ID equal to mediaId, which defaults to the id
        // parsed from the URI.
        return context.contentResolver.update(this, ContentValues().also(block), "${MediaStore.MediaColumns._ID} = ?", arrayOf(mediaId.toString()))
    }

    @Suppress("unused")
    fun <R> ContentResolver.query(
        uri: Uri,
        projection: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null,
        block: Cursor.() -> R
    ): R? {
        // The five-argument call resolves to ContentResolver's own query, because members win over
        // extensions. use closes the cursor after block, and a null cursor gives null.
        return this.query(uri, projection, selection, selectionArgs, sortOrder)?.use(block)
    }

}
