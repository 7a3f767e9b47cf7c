/*
 * Builds Uris for local media paths and opens them in view or share intents. On API 24 and above a
 * path is looked up in the MediaStore Files table to get a content Uri; older versions wrap the
 * path in a file Uri. Both share variants go through the public getUri, and view repeats the same
 * version check inline.
 */
package com.obtafen.drivingrecord.ui.album

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ShareCompat
import java.io.File

object MediaIntentHelper {
    /**
     * Finds the Files row whose DATA column equals the path and builds a content Uri from its _ID.
     * For example, a matching row with id 42 gives the external files Uri ending in /42. It
     * returns null when no row matches or the query throws.
     */
    private fun getUri(cr: ContentResolver, path: String): Uri? {
        var cursor: Cursor? = null
        var uri: Uri? = null

        try {
            cursor = cr.query(
                MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.Files.FileColumns._ID),
                MediaStore.Files.FileColumns.DATA + "=?", arrayOf(path), null
            )
            uri = if (null != cursor && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val id = cursor.getInt(columnIndex)
                MediaStore.Files.getContentUri("external", id.toLong())
            } else null
        } catch (e: Exception) {
        } finally {
            // Runs in finally, so the cursor is closed on the exception path too.
            cursor?.close()
        }

        return uri
    }

    fun getUri(context: Context, path: String): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getUri(context.contentResolver, path)
        } else {
            // Below API 24 no MediaStore lookup happens, so a path that is not indexed still
            // yields a Uri.
            Uri.fromFile(File(path))
        }
    }

    fun view(context: Context, path: String, isVideo: Boolean) {
        val uri: Uri?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getUri(context.contentResolver, path)
        } else {
            uri = Uri.fromFile(File(path))
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // Data and type are set together, since setting either alone clears the other. On API 24
        // and above the Uri is null when the path is not indexed.
        intent.setDataAndType(uri, if (isVideo) {
            "video/*"
        } else {
            "image/*"
        })
        // Lets the receiving app read the content Uri for as long as the started activity holds
        // the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    fun share(activity: Activity, files: List<String>) {
        if (files.isEmpty()) {
            return
        }

        val intentBuilder = ShareCompat.IntentBuilder.from(activity)
            .setType("image/*")

        files.forEach {
            val uri = getUri(activity, it)
            uri?.let {
                intentBuilder.addStream(uri)
            }
        }

        // The send intent is wrapped in a system chooser, so the user picks the target app.
        activity.startActivity(intentBuilder.createChooserIntent())
    }

    /**
     * The MIME type comes from isVideo, and an empty path returns before any intent is built.
     */
    fun share(activity: Activity, file: String, isVideo: Boolean) {
        if (file.isEmpty()) {
            return
        }

        val intentBuilder = ShareCompat.IntentBuilder.from(activity)
            .setType(if (isVideo) {
                "video/*"
            } else {
                "image/*"
            })

        intentBuilder.setStream(getUri(activity, file))

        activity.startActivity(intentBuilder.createChooserIntent())
    }
}
