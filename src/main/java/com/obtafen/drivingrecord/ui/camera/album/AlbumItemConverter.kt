/*
 * Turns three kinds of album source (core Media records, local File arrays and MediaRepository
 * items) into AlbumMediaItem rows. Each converter formats today and yesterday as day strings once
 * per call, then formats each item's timestamp the same way. A match is replaced by the supplied
 * label, and any other item keeps its yyyy/MM/dd text. The video and EMR flags come from a type
 * code for Media and from the path text for the other two sources.
 */
package com.obtafen.drivingrecord.ui.camera.album

import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import m.mifan.acase.core.Media
import m.mifan.acase.core.MediaRepository

class AlbumItemConverter(private val todayText: String, private val yesterdayText: String) {
    /**
     * Because the pattern stops at the day, two timestamps give the same string exactly when they
     * fall on the same calendar day in the default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd")

    fun toAlbumMediaItem(list: List<Media>): List<AlbumMediaItem> {
        val today = dateFormat.format(System.currentTimeMillis())
        // Subtracting one calendar day keeps the current time of day, so formatting the result
        // always gives the previous day's string.
        val time = Calendar.getInstance().apply {
            add(Calendar.DATE, -1)
        }.timeInMillis
        val yesterday = dateFormat.format(time)

        return list.map { item ->
            var date = dateFormat.format(item.date)
            // For example, a clip from earlier today becomes todayText, while one from two days
            // ago keeps its formatted date.
            date = when (date) {
                today -> todayText
                yesterday -> yesterdayText
                else -> date
            }
            AlbumMediaItem(
                date,
                item.path,
                item.name,
                item.thumbUrl,
                item.type == 2,
                item.size,
                item.date,
                item.emr,
                MediaStorage.exists(item.name)
            )
        }
    }

    fun toAlbumMediaItem(list: Array<File>): List<AlbumMediaItem> {
        val today = dateFormat.format(System.currentTimeMillis())
        val time = Calendar.getInstance().apply {
            add(Calendar.DATE, -1)
        }.timeInMillis
        val yesterday = dateFormat.format(time)

        // sortByDescending reorders the caller's array in place, newest lastModified first, so the
        // returned list is newest-first too.
        if (list.size > 1) {
            list.sortByDescending { it.lastModified() }
        }
        return list.map { item ->
            val time = item.lastModified()
            var date = dateFormat.format(time)
            date = when (date) {
                today -> todayText
                yesterday -> yesterdayText
                else -> date
            }
            // An item is flagged EMR when its path contains EMR in any letter case.
            val emr = item.path.contains("EMR", true)
            // The file path also serves as the thumbnail source, and a path ending in mp4 in any
            // case marks a video.
            AlbumMediaItem(date, item.path, item.name, item.path, item.path.endsWith("mp4", true), item.length(), time, emr)
        }
    }

    fun toAlbumMediaItem2(list: List<MediaRepository.MediaItem>): List<AlbumMediaItem> {
        val today = dateFormat.format(System.currentTimeMillis())
        val time = Calendar.getInstance().apply {
            add(Calendar.DATE, -1)
        }.timeInMillis
        val yesterday = dateFormat.format(time)

        return list.map { item ->
            val time = item.date
            var date = dateFormat.format(time)
            date = when (date) {
                today -> todayText
                yesterday -> yesterdayText
                else -> date
            }
            val emr = item.path.contains("EMR", true)
            AlbumMediaItem(date,
                item.path,
                item.name,
                item.path,
                item.isVideo,
                item.length,
                time,
                emr,
                false,
                item.uri)
        }
    }
}
