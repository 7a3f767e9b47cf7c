// Test-side MediaStore (Robolectric has no "media" provider): rows in an in-memory SQLite table of MediaStore's file columns.
package com.obtafen.testkit

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import org.robolectric.Robolectric
import java.io.File

class TestMediaStore : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER," +
            " date_added INTEGER, date_modified INTEGER, _size INTEGER, duration INTEGER, bucket_display_name TEXT)")
    }

    override fun onCreate() = true

    /** The media type an images/video/audio URI stands for; null for files. */
    private fun typeOf(uri: Uri) = when (uri.pathSegments.getOrNull(1)) {
        "images" -> FileColumns.MEDIA_TYPE_IMAGE
        "video" -> FileColumns.MEDIA_TYPE_VIDEO
        "audio" -> FileColumns.MEDIA_TYPE_AUDIO
        else -> null
    }

    private fun where(uri: Uri, selection: String?): String? {
        val id = uri.lastPathSegment?.toLongOrNull()
        return listOfNotNull(typeOf(uri)?.let { "media_type=$it" }, id?.let { "_id=$it" }, selection?.let { "($it)" })
            .joinToString(" AND ").ifEmpty { null }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
        db.query("files", projection, where(uri, selection), args, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        typeOf(uri)?.let { if (!row.containsKey(FileColumns.MEDIA_TYPE)) row.put(FileColumns.MEDIA_TYPE, it) }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        db.update("files", values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = db.delete("files", where(uri, selection), args)

    override fun getType(uri: Uri): String? = null

    /** Adds a file on disk as the media scanner would: a video by its extension, else a picture; dates from its time. */
    fun add(file: File): Uri {
        val ext = file.extension.lowercase()
        val video = ext in listOf("mp4", "mov", "avi", "3gp", "mkv")
        val type = if (video) FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE
        val mime = if (video) "video/$ext" else "image/" + (if (ext == "jpg") "jpeg" else ext)
        return insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(FileColumns.DATA, file.path); put(FileColumns.DISPLAY_NAME, file.name); put(FileColumns.MIME_TYPE, mime)
            put(FileColumns.MEDIA_TYPE, type); put(FileColumns.SIZE, file.length())
            put(FileColumns.DATE_ADDED, file.lastModified() / 1000); put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000)
            put("bucket_display_name", file.parentFile?.name)
        })
    }

    companion object {
        /** Registers a fresh store under the "media" authority for this test. */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
