/*
 * Normalizes firmware version strings, stores the last installed version and the latest remote
 * version info in the "firmware_version" shared preferences, decides whether an update is due, and
 * asks the firmware service for version info and download URLs. formatVersion runs before storing
 * and comparing, so saved and compared versions share one form. Each suspend request turns a
 * RequestCallback into a CompletableDeferred with getDeferredCallback, then links the request's
 * Disposable to it with attach. Any failure is turned into a null result.
 */
package com.obtafen.drivingrecord.firmware

import android.content.Context

import androidx.core.content.edit

import com.obtafen.platformapi.bean.FirmwareVersionBean
import com.obtafen.platformapi.firmware.FirmwareManager
import com.carozhu.rxhttp.callback.RequestCallback
import com.carozhu.rxhttp.exception.ApiException

import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class FirmwareVersion {

    /**
     * Filled from shared preferences; each field is an empty string when nothing was saved.
     */
    data class FirmwareInfo(val version: String, val log: String, val md5: String)

    /**
     * 格式化版本
     * 取最后一个以 v 开头的段，优先返回 # 之后的部分，为空时返回 # 之前的部分
     */
    fun formatVersion(version: String): String {
        /**
         * Strings that already start with "v" are returned unchanged, even if they contain '#'.
         */
        if (version.startsWith("v", true)) {
            return version
        }

        val list = version.split("_")
        var found = ""
        /**
         * Walks backwards, so the last "v" segment wins. For example, "C580_abc_v1.2#v1.3" finds
         * "v1.3", and "x_v1.2#" finds "v1.2" because nothing follows the '#'.
         */
        for (index in list.indices.reversed()) {
            if (list[index].startsWith("v", true)) {
                found = list[index]
                break
            }
        }
        /**
         * With no "v" segment the input is returned unchanged. An empty input therefore stays
         * empty.
         */
        if (found.isEmpty()) {
            return version
        }

        var realVersion = found.substringAfterLast("#")
        if (realVersion.isEmpty()) {
            realVersion = found.substringBeforeLast("#")
        }
        return realVersion
    }

    /**
     * 固件存储地址
     */
    fun getFirmwareSaveFile(context: Context, version: String): File {
        // The version goes into the file name as given, without formatVersion.
        return File(context.externalCacheDir, "firmware_$version.bin")
    }

    /**
     * 最后一个升级的版本
     */
    fun setLastVersion(context: Context, version: String) {
        // Stored normalized so that later comparisons against remote_version use the same format.
        val realVersion = formatVersion(version)
        context.getSharedPreferences("firmware_version", Context.MODE_PRIVATE).edit {
            putString("last_version", realVersion)
        }
    }

    /**
     * 最后一个升级的版本
     */
    fun getLastVersion(context: Context): String {
        // The default is non-null, so the !! holds and a missing entry gives "".
        return context.getSharedPreferences("firmware_version", Context.MODE_PRIVATE)
            .getString("last_version", "")!!
    }

    /**
     * 远程固件版本号
     */
    fun getRemoteNewVersionInfo(context: Context): FirmwareInfo {
        val sp = context.getSharedPreferences("firmware_version", Context.MODE_PRIVATE)
        val version = sp.getString("remote_version", "")!!
        val log = sp.getString("remote_version_log", "")!!
        val md5 = sp.getString("remote_version_fw_md5", "")!!
        return FirmwareInfo(version, log, md5)
    }

    /**
     * 保存远程固件版本号
     */
    fun saveRemoteNewVersionInfo(context: Context, version: String, log: String, md5: String) {
        val sp = context.getSharedPreferences("firmware_version", Context.MODE_PRIVATE)
        val realVersion = formatVersion(version)
        sp.edit {
            putString("remote_version", realVersion)
                .putString("remote_version_log", log)
                .putString("remote_version_fw_md5", md5)
        }
    }

    /**
     * 检测是否需要更新
     */
    fun checkUpdate(localVersion: String, remoteVersion: String): Boolean {
        // If either version is empty there is no update. A device with no saved version never
        // reports one.
        if (localVersion.isNotEmpty() && remoteVersion.isNotEmpty()) {
            val v1 = formatVersion(localVersion)
            val v2 = formatVersion(remoteVersion)
            // Numbers are compared by value (1.9 is older than 1.10), the rest as case-insensitive
            // text. Equal versions return false.
            val pad = { v: String -> v.replace(Regex("\\d+")) { it.value.padStart(20, '0') } }
            // "v1.9" against "v1.10" compares the zero-padded 9 with 10, so the result is true.
            return pad(v1).compareTo(pad(v2), true) < 0
        }
        return false
    }

    /**
     * 获取最新的固件信息
     */
    suspend fun getNewVersionInfo(name: String = "C580"): FirmwareVersionBean? {
        // The callback goes to the request, and the Deferred is awaited for its result.
        val pair = getDeferredCallback<FirmwareVersionBean>()
        return try {
            FirmwareManager.getInstance().inquireFirmwareVersion(name, pair.first)
                .attach(pair.second)
                .await()
        } catch (e: Exception) {
            // Request failures and ApiException end here, so callers only see null.
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取固件的下载地址
     */
    suspend fun getFirmwareDownloadUrl(version: FirmwareVersionBean): String? {
        val pair = getDeferredCallback<String>()
        return try {
            FirmwareManager.getInstance().makePackGetPreSignUrl(
                "",
                version.type,
                version.model,
                version.version_code,
                version.key,
                pair.first
            ).attach(pair.second).await()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 协程取消时同时取消网络请求
     */
    private fun <T> Disposable.attach(deferred: Deferred<T>): Deferred<T> {
        // The handler runs on every completion, but only cancellation disposes the request.
        // Success or failure means the request has already finished.
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                dispose()
            }
        }
        return deferred
    }

    /**
     * 将请求回调转为 Deferred
     */
    private fun <T> getDeferredCallback(): Pair<RequestCallback<T>, Deferred<T>> {
        // A CompletableDeferred completes only once, so any later callback is ignored.
        val deferred = CompletableDeferred<T>()
        val callback = object : RequestCallback<T>() {
            override fun requestSuccess(t: T) {
                deferred.complete(t)
            }

            override fun requestFailed(code: Int, msg: String?) {
                deferred.completeExceptionally(IllegalStateException("code = $code , msg = $msg"))
            }

            override fun requestException(apiException: ApiException) {
                deferred.completeExceptionally(apiException)
            }

            // The lifecycle hooks do nothing; only the result callbacks complete the Deferred.
            override fun completeRequest() {
            }

            override fun startRequesting() {
            }
        }
        return callback to deferred
    }
}
