package m.mifan.download

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileNotFoundException

const val TAG = "DownloadRequest"
const val REQUEST_STATE_CANCEL = 1
const val REQUEST_STATE_ERROR = 2
const val REQUEST_STATE_SUCCESS = 3
const val REQUEST_STATE_ABORT = 4

const val CACHE_FILE_NAME_SUFFIX = ".cache"

class DownloadRequest(
    private val filePath: String,
    private val localPath: String,
    private val fileName: String
) {
    private var client = OkHttpClient()
    private var request: Request = Request.Builder().url(filePath).build()

    /**
     * Starting as cancelled makes cancel() a no-op before execute(); execute() then resets the
     * state to 0.
     */
    private var state = REQUEST_STATE_CANCEL
    var exception:Exception?=null
    val progress=DownloadProgress(filePath)


    fun cancel() {
        // Repeated cancels are ignored.
        if (state==REQUEST_STATE_CANCEL) return
        Log.e(TAG, "cancel: ")
        state = REQUEST_STATE_CANCEL
    }

    fun execute(): Int {
        // A state of 0 means running. cancel() from another thread is seen after the response
        // arrives and in the read loop.
        state = 0
        Log.e(TAG, "execute: $filePath")
        client.newCall(request).execute().use { response ->
            if (state != 0) return state

            if (!response.isSuccessful) {
                state=REQUEST_STATE_ERROR
                exception= AbortException()
                return state
            }

           return saveFile(response)
        }
    }

    private fun saveFile(response: Response): Int {
        // contentLength() is -1 when the length is unknown, so such responses are aborted below.
        val length = response.body?.contentLength() ?: 0

        val cacheFile = File(localPath, "$fileName$CACHE_FILE_NAME_SUFFIX")
        val outputFile = File(localPath, fileName)

        // Canonical paths reject a fileName that uses ".." or separators to leave localPath.
        if (!isInsideLocalPath(cacheFile) || !isInsideLocalPath(outputFile)) {
            state = REQUEST_STATE_ABORT
            exception = FileNotFoundException()
            return state
        }

        if (length <= 0) {
            state= REQUEST_STATE_ABORT
            exception= FileNotFoundException()
            return state
        }
        if (!cacheFile.parentFile.exists()) cacheFile.parentFile.mkdirs()

        progress.totalLength = length

        response.body?.byteStream()?.use { inputStream ->

            cacheFile.outputStream().use { outputStream ->

                val data = ByteArray(1024 * 4)
                var count: Int
                // Each chunk is read before the state is checked, so after a cancel the last chunk
                // read is not written.
                while (inputStream.read(data).also { count = it } != -1 && state == 0) {
                    progress.receiveLength += count
                    outputStream.write(data, 0, count)
                }
            }
        }
        // renameTo does not reliably replace an existing file, so the old one is removed first.
        if (outputFile.exists()) outputFile.delete()

        return if (state == 0 && cacheFile.renameTo(outputFile)) {
            state = REQUEST_STATE_SUCCESS
            REQUEST_STATE_SUCCESS
        } else {
            // The partial cache file is always dropped when the download does not succeed.
            cacheFile.delete()
            REQUEST_STATE_CANCEL
        }
    }

    private fun isInsideLocalPath(file: File): Boolean {
        val basePath = File(localPath, ".").canonicalPath
        // The trailing separator stops "/a/dl" from matching "/a/dl2/x".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }
}
