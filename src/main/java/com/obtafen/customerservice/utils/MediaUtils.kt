package com.obtafen.customerservice.utils

import android.content.Context
import android.provider.MediaStore
import com.obtafen.customerservice.databean.FolderBean
import com.obtafen.customerservice.databean.MediaData
import java.io.File

/** The phone's pictures and videos (newest first), and their folders. */
object MediaUtils {
    var medias: List<MediaData> = ArrayList()
    var folderBeans: List<FolderBean> = ArrayList()

    fun scan(context: Context) {
        val type = MediaStore.Files.FileColumns.MEDIA_TYPE
        val list = mutableListOf<MediaData>()
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.Files.FileColumns.DATA, type),
            "$type=? OR $type=?",
            arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
            MediaStore.Files.FileColumns.DATE_ADDED + " desc"
        )?.use {
            while (it.moveToNext()) {
                list.add(MediaData(it.getString(0), it.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))
            }
        }
        medias = list
        folderBeans = list.groupBy { File(it.path).parent ?: "" }.map { FolderBean(it.key, it.value.size, it.value[0].path) }
    }

    fun mediasIn(folder: String?) = if (folder == null) medias else medias.filter { File(it.path).parent == folder }
}
