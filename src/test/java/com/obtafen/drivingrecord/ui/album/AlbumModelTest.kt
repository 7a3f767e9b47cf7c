/*
 * Checks the album model without any screen. It covers AlbumItemConverter grouping repository
 * entries by day, the string round trip through toString and AlbumMediaItem.new, GroupList keeping
 * one header row per group key next to its items, and ItemSelector reporting the picked items out
 * of a list.
 */
package com.obtafen.drivingrecord.ui.album

import android.net.Uri
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.GroupList
import com.obtafen.drivingrecord.ui.album.model.ItemSelector
import com.obtafen.drivingrecord.ui.camera.album.AlbumItemConverter
import java.text.SimpleDateFormat
import m.mifan.acase.core.MediaRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlbumModelTest {
    /**
     * One day in milliseconds, matching the millisecond times passed to MediaItem here.
     */
    private val day = 24 * 3600 * 1000L

    @Test
    fun groupsByTodayYesterdayAndDateAndAnItemComesBackWhole() {
        val now = System.currentTimeMillis()
        val uri = Uri.parse("content://media/external/video/media/7")
        val items = AlbumItemConverter("Today", "Yesterday").toAlbumMediaItem2(listOf(
            MediaRepository.MediaItem("/DCIM/Obtafen Tour/EMR_1.mp4", "EMR_1.mp4", 10, now, true, uri),
            MediaRepository.MediaItem("/DCIM/Obtafen Tour/b.jpg", "b.jpg", 20, now - day, false, uri),
            MediaRepository.MediaItem("/DCIM/Obtafen Tour/c.jpg", "c.jpg", 30, now - 3 * day, false, uri)))
        // Today and yesterday get the labels given to the converter; anything older is keyed by
        // its yyyy/MM/dd date.
        assertEquals(listOf("Today", "Yesterday", SimpleDateFormat("yyyy/MM/dd").format(now - 3 * day)), items.map { it.groupKey })
        assertTrue(items[0].isEmr)
        assertFalse(items[1].isEmr)

        // toString and AlbumMediaItem.new must round-trip the path, the uri and both the video and
        // EMR flags.
        val back = AlbumMediaItem.new(items[0].toString())
        assertEquals(items[0].path, back.path)
        assertEquals(uri, back.uri)
        assertTrue(back.isVideo && back.isEmr)
    }

    @Test
    fun removingTheLastItemOfADayDropsItsHeaderAndSelectionFollowsKeys() {
        fun item(key: String, path: String) = AlbumMediaItem(key, path, path, "", false, 1, 0)
        val list = GroupList<AlbumMediaItem>()
        list.addAll(listOf(item("a", "1"), item("a", "2"), item("b", "3")))
        // Two groups over three items give 5 rows: header a, 1, 2, header b, 3. Removing row 4
        // (item 3) empties group b, so its header goes too and 3 rows remain.
        assertEquals(5, list.size)
        list.remove(4)
        assertEquals(3, list.size)
        assertEquals(listOf("a"), list.groupHeaders.map { it.groupKey })

        val selector = ItemSelector<GroupItem>()
        // After the removal, row 2 is item "2", so that is the only selected path reported.
        selector.setChecked(list[2], true)
        assertEquals(listOf("2"), selector.getSelectedItems(list.getItems()) { it }.map { it.path })
        assertEquals(1, selector.size)
    }
}
