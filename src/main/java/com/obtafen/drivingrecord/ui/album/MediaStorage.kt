/*
 * Holds the app context and the cached DCIM media folder, checks MediaStore for names, deletes
 * album items through their content Uris and triggers media scans. init must run before any call
 * that reads appContext, because it is lateinit and reading it earlier throws. init also clears
 * the cached folder, so the next getMediaDirectory resolves it again. After a successful delete, a
 * Remove event listing the item paths is sent through EventBroadcast.
 */
package com.obtafen.drivingrecord.ui.album

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.obtafen.drivingrecord.ui.EventBroadcast
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaStorage {
    private var directory: File? = null
    private lateinit var appContext: Context
    /**
     * Name of the subfolder created under the public DCIM directory.
     */
    const val directoryName = "Obtafen Tour"

    fun init(application: Application) {
        appContext = application
        directory = null
    }

    /**
     * The DCIM/Obtafen Tour folder is resolved and created once, then cached for later calls.
     */
    fun getMediaDirectory(): File {
        if (directoryName.isEmpty()) throw IllegalStateException("mediaDirectoryName is empty")
        if (directory == null) {
            directory = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ), directoryName
            ).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }
        return directory!!
    }

    /**
     * Gives the absolute path that the name would have inside the media folder, whether or not the
     * file exists; for example "a.jpg" becomes ".../DCIM/Obtafen Tour/a.jpg".
     */
    fun getPath(name: String): String {
        if (directory == null) {
            getMediaDirectory()
        }

        return File(directory, name).absolutePath
    }

    /**
     * Matches on DISPLAY_NAME across the whole external Files collection, so a file with the same
     * name in any folder gives true. A null cursor gives false, and use closes the cursor.
     */
    fun exists(name: String): Boolean {
        val uri = MediaStore.Files.getContentUri("external")
        val selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?"
        val selectionArgs = arrayOf(name)
        var result = false
        appContext.contentResolver.query(
            uri, null, selection, selectionArgs, null
        ).use {
            result = it != null && it.moveToFirst()
        }
        return result
    }

    fun getFileName(path: String): String {
        // "/a/b/c.mp4" gives "c.mp4"; a path with no separator is returned unchanged.
        val pos = path.lastIndexOf(File.separatorChar);
        return if (pos == -1) path else path.substring(pos + 1)
    }

    /**
     * By default the id is parsed from the Uri's last path segment and also passed as the _ID
     * selection. Returns the number of rows deleted.
     */
    fun Uri.delete(id: Long = ContentUris.parseId(this)): Int {
        val selection = MediaStore.MediaColumns._ID + " = ?"
        val selectionArgs = arrayOf(id.toString())
        return appContext.contentResolver.delete(this, selection, selectionArgs)
    }

    /**
     * Deletes on the IO dispatcher, and deleteCache makes sure a Uri that appears twice in the
     * list is deleted only once. The Remove event lists every item's path, including items whose
     * uri is null. On API 29 and above a SecurityException is passed on to the caller; any other
     * failure returns false and sends no event.
     */
    suspend fun deleteMediaFile2(medias: List<AlbumMediaItem>): Boolean {
        return try {
            withContext(Dispatchers.IO) {
                for (item in medias) {
                    val uri = item.uri
                    // Skip entries already deleted during this pass
                    if (!deleteCache.contains(uri.toString())) {
                        if (uri != null) {
                            uri.delete()
                        }
                        deleteCache.add(uri.toString())
                    }
                }
                // The cache only lasts for a single call, so it is emptied once the loop finishes.
                deleteCache.clear()
            }
            val paths = ArrayList<String>(medias.size)
            for (item in medias) {
                paths.add(item.path)
            }
            EventBroadcast.broadcast(Remove(paths))
            true
        } catch (e: Exception) {
            if (e is SecurityException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw e
            }
            false
        }
    }

    /**
     * Event payload that carries the paths of removed media.
     */
    class Remove(val paths: List<String>)

    private val deleteCache = mutableSetOf<String>()
    const val DELETE_FILE_CODE = 10

    /**
     * Starts a scan without MIME types or a callback and returns right away.
     */
    fun scan(files: Array<String>) {
        MediaScannerConnection.scanFile(appContext, files, null, null)
    }

    /**
     * Suspends until the scanner reports a completed file. The deferred completes on the first
     * callback, and later complete calls have no effect.
     */
    suspend fun scan2(files: Array<String>): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        val callback = MediaScannerConnection.OnScanCompletedListener { path, uri ->
            deferred.complete(true)
            println("=======scan2 $path")
        }
        MediaScannerConnection.scanFile(appContext, files, null, callback)
        return deferred.await()
    }

    /**
     * Blocking variant with no de-duplication. Every exception, including SecurityException, gives
     * false, and the event is sent only when all deletes succeed.
     */
    fun deleteMediaFile(medias: Array<AlbumMediaItem>): Boolean {
        return try {
            for (item in medias) {
                val uri = item.uri
                if (uri != null) {
                    uri.delete()
                }
            }
            val paths = ArrayList<String>(medias.size)
            for (item in medias) {
                paths.add(item.path)
            }
            EventBroadcast.broadcast(Remove(paths))
            true
        } catch (e: Exception) {
            false
        }
    }
}
