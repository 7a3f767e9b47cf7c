// Stand-in for the phone's MediaStore, the Android host's part (Robolectric, the host of the tests and the start, has no "media" provider): rows in an in-memory SQLite table of MediaStore's file columns, files on disk.
package com.obtafen.testkit

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import org.robolectric.Robolectric
import java.io.File

class TestMediaStore : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER," +
            " date_added INTEGER, date_modified INTEGER, _size INTEGER, duration INTEGER, bucket_display_name TEXT, relative_path TEXT)")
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

    /** Sizes follow the files, as the media scanner keeps them. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
        db.rawQuery("SELECT _id, _data FROM files", null).use {
            while (it.moveToNext()) db.execSQL("UPDATE files SET _size = ? WHERE _id = ?", arrayOf(File(it.getString(1)).length(), it.getLong(0)))
        }.let { db.query("files", projection, where(uri, selection), args, null, null, sortOrder) }

    /** An app's insert names the file and its folder (RELATIVE_PATH); the store places it under external storage. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        val name = row.getAsString(FileColumns.DISPLAY_NAME) ?: File(row.getAsString(FileColumns.DATA)).name
        row.put(FileColumns.DISPLAY_NAME, name)
        if (!row.containsKey(FileColumns.DATA)) {
            val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).parentFile
            row.put(FileColumns.DATA, File(File(root, row.getAsString(FileColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_DCIM), name).path)
        }
        File(row.getAsString(FileColumns.DATA)).parentFile?.mkdirs()
        if (!row.containsKey(FileColumns.MEDIA_TYPE))
            row.put(FileColumns.MEDIA_TYPE, typeOf(uri) ?: if (isVideo(name)) FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE)
        if (!row.containsKey(FileColumns.DATE_ADDED)) row.put(FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        return ContentUris.withAppendedId(uri, db.insert("files", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        db.update("files", values, where(uri, selection), args)

    /** Deleting a row deletes its file. */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        db.query("files", arrayOf("_data"), where(uri, selection), args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete("files", where(uri, selection), args)
    }

    override fun getType(uri: Uri): String? = null

    private fun column(uri: Uri, name: String) = db.query("files", arrayOf(name), where(uri, null), null, null, null, null).use {
        it.moveToFirst(); it.getString(0)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(column(uri, "_data")), ParcelFileDescriptor.parseMode(mode))

    /** A thumbnail: a picture is its own; a video gets a grey frame, as the store renders one. */
    override fun openTypedAssetFile(uri: Uri, filter: String, opts: Bundle?): AssetFileDescriptor {
        if (column(uri, "media_type") != "${FileColumns.MEDIA_TYPE_VIDEO}") return AssetFileDescriptor(openFile(uri, "r"), 0, -1)
        val thumb = File.createTempFile("thumb", ".png")
        thumb.outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1)
    }

    /** Adds a file on disk as the media scanner would: a video by its extension, else a picture; dates from its time. */
    fun add(file: File, dateAdded: Long = file.lastModified() / 1000): Uri {
        val ext = file.extension.lowercase()
        val video = isVideo(file.name)
        val type = if (video) FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE
        val mime = if (video) "video/$ext" else "image/" + (if (ext == "jpg") "jpeg" else ext)
        return insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(FileColumns.DATA, file.path); put(FileColumns.DISPLAY_NAME, file.name); put(FileColumns.MIME_TYPE, mime)
            put(FileColumns.MEDIA_TYPE, type); put(FileColumns.SIZE, file.length())
            put(FileColumns.DATE_ADDED, dateAdded); put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000)
            put("bucket_display_name", file.parentFile?.name)
        })
    }

    /** A video by its extension, else a picture. */
    private fun isVideo(name: String) = Regex("(?i).*\\.(mp4|mov|avi|3gp|mkv|ts)").matches(name)

    companion object {
        /** Registers a fresh store under the "media" authority for this test or the start. */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
