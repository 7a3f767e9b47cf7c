/*
 * Downloads a firmware file over HTTP into a side cache file. The file is moved to the local path
 * only when its byte count matches the content-length header and its MD5 matches the ETag.
 * download switches to the IO dispatcher and runs execute, which opens the connection and requires
 * a 200 reply. It reuses an existing local file whose size and MD5 already match; otherwise it
 * streams the body in 5 KB chunks. fileMd5 carries the computed hash out to the caller.
 */
package com.obtafen.drivingrecord.firmware

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import m.mifan.acase.core.md5
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 固件下载
 */
class FirmwareDownload(
        /**
         * 固件资源远程地址
         */
        val remotePath: String,
        /**
         * 固件存储本地路径
         */
        val localPath: String) {

    /**
     * 是否在下载中
     */
    private var working: Boolean = false

    /**
     * 文件md5
     */
    var fileMd5: String = ""
        /**
         * Cleared at the start of each download. It stays empty on most failures, but it holds the
         * computed hash when the MD5 check fails, so a non-empty value alone does not mean
         * success.
         */
        private set

    private fun log(any: Any) {
        Log.i("DownloadRequest", "$any")
    }

    /**
     * 缓存文件名
     */
    private fun getCacheFileName(): String {
        return "$localPath.cache"
    }

    /**
     * 获取资源大小
     */
    private fun getContentLength(request: HttpURLConnection, code: Int): Long {
        // A missing or non-numeric header yields 0, so a non-empty body then fails the length
        // check.
        return request.getHeaderField("content-length")?.toLongOrNull()
                ?: 0L
    }

    private fun close(connection: HttpURLConnection) {
        try {
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun download(): Boolean {
        fileMd5 = ""
        return withContext(Dispatchers.IO) {
            execute()
        }
    }

    private fun execute(): Boolean {
        this.working = true

        log("=====DownloadRequest 资源打开：$remotePath")

        //打开连接
        val connection: HttpURLConnection
        try {
            connection = URL(remotePath).openConnection() as HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            log("=====DownloadRequest 资源打开 出错：$e")

            return false
        }

        val cacheFileName = getCacheFileName()

        // 文件是否存在？
        val fileCache = File(cacheFileName)
        // A leftover cache from an earlier run is removed before the request, so the cache only
        // ever holds this run's bytes.
        if (fileCache.exists()) {
            fileCache.delete()
        }

        val code = try {
            connection.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            log("=====DownloadRequest 资源请求 出错：$e")
            close(connection)
            return false
        }

        // The ETag is taken as the expected MD5 after its quotes are stripped and it is
        // lowercased. For example, "ABC" becomes abc, and a missing header gives an empty string.
        val targetFileMD5 = connection.getHeaderField("ETag")?.replace("\"", "")
                ?.toLowerCase() ?: ""
        val contentLength = getContentLength(connection, code)

        if (code != 200) {
            log("=====DownloadRequest 下载 出错 状态码：$code")
            close(connection)
            return false
        }

        log("=====DownloadRequest 资源请求 状态：$code")

        val localFile = File(localPath)
        // Reuse is taken only when the existing file has exactly the advertised length and its MD5
        // equals the ETag. In that case the connection is closed without reading the body.
        if (localFile.exists() && localFile.length() == contentLength) {
            val localFileMd5 = md5(localFile)
            //本地存在文件了，直接返回
            if (localFileMd5 == targetFileMD5) {
                fileMd5 = localFileMd5
                fileCache.delete()
                close(connection)
                return true
            }
        }

        log("=====DownloadRequest 开始下载 长度：$contentLength")

        //开始下载
        var inputStream: InputStream? = null
        var fileOutputStream: OutputStream? = null

        try {
            //获取输入流
            inputStream = connection.inputStream
            //文件输出到本地缓存文件
            fileOutputStream = BufferedOutputStream(FileOutputStream(fileCache))

            //已下载长度
            var maxDownloadLength = 0L

            val buffer = ByteArray(1024 * 5) //5kb缓存
            var len = inputStream.read(buffer)

            log("=====DownloadRequest 开始下载：$len")

            // read returns -1 at end of stream, which ends the loop. A 10240-byte body takes two
            // full 5120-byte reads, then -1, for a total of 10240.
            while (this.working && len > 0) {
                maxDownloadLength += len //当前下载长度
                //输出
                fileOutputStream.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }

            fileOutputStream.flush()

            //下载完成
            if (maxDownloadLength == contentLength) {
                //比较下载成功的文件MD5是否和预期一致
                fileMd5 = md5(fileCache)

                // Only a file whose hash matches is renamed over the local path. A hash mismatch
                // or a length mismatch deletes the cache and returns false.
                if (fileMd5 == targetFileMD5) {
                    fileCache.renameTo(File(localPath))
                    log("=====DownloadRequest 下载成功：$fileMd5 , $remotePath")
                } else {
                    fileCache.delete()
                    log("=====DownloadRequest 下载失败 md5不一致：$fileMd5 / $targetFileMD5")
                    return false
                }
            } else {
                fileCache.delete()
                log("=====DownloadRequest 下载失败 本地文件和服务器长度不一致：$maxDownloadLength / $contentLength")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            log("=====DownloadRequest 正在终止：$e")
            return false
        } finally {
            // Runs on every exit once streaming starts, including the early returns above. It
            // closes both streams and the connection and ignores close errors.
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
            }
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
            close(connection)
        }

        return true
    }

}
