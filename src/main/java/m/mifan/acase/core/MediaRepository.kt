/*
 * Lists images and videos from the external MediaStore files table whose stored path starts with a
 * given prefix, newest first. getAllMedia builds the files content URI and passes it to a private
 * query extension. That extension reads each cursor row into a MediaItem, which carries a content
 * URI specific to its media type. A separate Uri extension deletes a row by its id.
 */
package m.mifan.acase.core

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The single '?' is bound to the directory followed by '%', so 'like' works as a starts-with test
 * on the stored path.
 */
private const val SELECTION =
    MediaStore.Files.FileColumns.DATA +
            " like ?" +
            " AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
            " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")"

private const val SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " desc"

class MediaRepository(
    private val context: Context
) {
    fun getAllMedia(path: String): List<MediaItem> {
        val contentUri = MediaStore.Files.getContentUri("external")!!
        return context.query(contentUri, path)
    }

    private fun Context.query(uri: Uri, dir: String): List<MediaItem> {
        contentResolver.query(
            uri,
            arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE
            ),
            SELECTION,
            if (dir.isEmpty()) null else arrayOf("$dir%"),
            SORT_ORDER
        )?.let { cursor ->
            val list = mutableListOf<MediaItem>()
            cursor.use {
                // A row with no name or path is skipped; any other failing row ends the scan, and
                // the items read so far are still returned
                try {
                    while (it.moveToNext()) {
                        val name = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)) ?: continue
                        if (name.contains("cache")) continue
                        val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                        val data = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.DATA)) ?: continue
                        val date = it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
                        val size = it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                        val isVideo = it.getInt(it.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) ==
                                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        // The id is appended to the video or images collection URI rather than the
                        // files URI that was queried. For example, video row 42 gets the video
                        // collection URI with /42 appended.
                        val uri = ContentUris.withAppendedId(
                            when {
                                isVideo -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            },
                            id
                        )

                        // Rows of zero size are dropped. DATE_ADDED is in seconds, so it is scaled
                        // to milliseconds; for example, 1500 becomes 1500000.
                        if (size > 0) {
                            list.add(MediaItem(data, name, size, date * 1000L, isVideo, uri))
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return list
        }

        // A null cursor from the resolver yields an empty list.
        return listOf()
    }

    /**
     * The id defaults to the URI's last path segment parsed as a number. The row on this URI whose
     * _ID equals that id is deleted, and the resolver's count of deleted rows is returned.
     */
    fun Uri.delete(id: Long = ContentUris.parseId(this)) =
        context.contentResolver.delete(this, "${MediaStore.Files.FileColumns._ID} = ?", arrayOf(id.toString()))

    /**
     * length holds the SIZE column in bytes, and date holds milliseconds.
     */
    data class MediaItem(
        val path: String,
        val name: String,
        val length: Long,
        val date: Long,
        val isVideo: Boolean,
        val uri: Uri
    )
}
