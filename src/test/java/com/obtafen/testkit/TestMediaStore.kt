// Test-side MediaStore: Robolectric has no "media" provider; this one keeps the rows in SQLite and the files on disk.
package com.obtafen.testkit

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns
import java.io.File
import org.robolectric.Robolectric

class TestMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
            "relative_path TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, media_type INTEGER)")
        return true
    }

    /** Images and video collections see their own type; the files collection sees all. */
    private fun where(uri: Uri, selection: String?): String {
        val parts = mutableListOf<String>()
        if (selection != null) parts += "($selection)"
        when (uri.pathSegments.getOrNull(1)) {
            "images" -> parts += "media_type = ${FileColumns.MEDIA_TYPE_IMAGE}"
            "video" -> parts += "media_type = ${FileColumns.MEDIA_TYPE_VIDEO}"
        }
        if (uri.lastPathSegment!!.all { it.isDigit() }) parts += "_id = ${ContentUris.parseId(uri)}"
        return parts.joinToString(" AND ").ifEmpty { "1" }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        syncSizes()
        return db.query("files", projection, where(uri, selection), args, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values)
        val name = v.getAsString(MediaColumns.DISPLAY_NAME) ?: File(v.getAsString(MediaColumns.DATA)).name
        if (!v.containsKey(MediaColumns.DATA)) {
            val dir = v.getAsString(MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_DCIM
            val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).parentFile
            v.put(MediaColumns.DATA, File(File(root, dir), name).path)
        }
        File(v.getAsString(MediaColumns.DATA)).parentFile!!.mkdirs()
        v.put(MediaColumns.DISPLAY_NAME, name)
        val video = uri.pathSegments.getOrNull(1) == "video" || Regex("(?i).*\\.(mp4|mov|ts)").matches(name)
        v.put(FileColumns.MEDIA_TYPE, if (video) FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE)
        if (!v.containsKey(MediaColumns.DATE_ADDED)) v.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        return ContentUris.withAppendedId(uri, db.insert("files", null, v))
    }

    /** Sizes follow the files, as the media scanner keeps them. */
    private fun syncSizes() {
        db.rawQuery("SELECT _id, _data FROM files", null).use {
            while (it.moveToNext()) db.execSQL("UPDATE files SET _size = ? WHERE _id = ?", arrayOf(File(it.getString(1)).length(), it.getLong(0)))
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("files", values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        db.query("files", arrayOf("_data"), where(uri, selection), args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete("files", where(uri, selection), args)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = db.query("files", arrayOf("_data"), where(uri, null), null, null, null, null).use {
            it.moveToFirst(); it.getString(0)
        }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null

    /** A thumbnail (an image type): a photo is its own; a video gets a frame-sized grey picture, as the store renders one. */
    override fun openTypedAssetFile(uri: Uri, filter: String, opts: Bundle?): AssetFileDescriptor {
        val video = db.query("files", arrayOf("media_type"), where(uri, null), null, null, null, null).use {
            it.moveToFirst(); it.getInt(0) == FileColumns.MEDIA_TYPE_VIDEO
        }
        if (!video) return AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
        val thumb = File.createTempFile("thumb", ".png")
        thumb.outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return AssetFileDescriptor(ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }

    companion object {
        /** Registers a fresh store as the "media" provider of the running test. */
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, "media")

        /** A file put in place as the media scanner would find it. */
        fun TestMediaStore.add(file: File, dateAdded: Long = file.lastModified() / 1000): Uri =
            insert(android.provider.MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaColumns.DATA, file.path)
                put(MediaColumns.DATE_ADDED, dateAdded)
            })
    }
}
