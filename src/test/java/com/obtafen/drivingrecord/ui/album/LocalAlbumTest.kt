/*
 * Provides helpers shared by album screen tests, then tests the phone's local album. The helpers
 * find each AlbumPageFragment through the album fragment's child fragments and key its
 * RecyclerView by the "pageId" argument, which equals the string resource id of the tab's title.
 * They also select tabs, render a page as header and file-name strings, and click rows once they
 * are bound. The tests put four files into a TestMediaStore and open MainActivity's Album tab.
 * They then check listing by tab and day, selection, sharing, deleting, previews, file info and
 * reloads after files vanish.
 */
package com.obtafen.drivingrecord.ui.album

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.drivingrecord.MainActivity
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.page.adapter.SelectionAdapter
import com.obtafen.drivingrecord.ui.home.album.AlbumFragment
import com.obtafen.drivingrecord.ui.album.page.fragment.AlbumPageFragment
import com.obtafen.drivingrecord.ui.album.preview.FileInfoActivity
import com.obtafen.drivingrecord.ui.album.preview.ImagePreviewView
import com.obtafen.drivingrecord.ui.album.preview.MediaPreviewActivity
import com.obtafen.drivingrecord.ui.album.preview.player.VideoPlayerView
import com.obtafen.testkit.TestMediaStore
import java.io.File
import java.util.Calendar
import m.mifan.acase.CameraTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.google.android.material.tabs.TabLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Pages of an album screen by tab title, and what they list (headers and file names). */
fun Fragment.albumPages(): Map<Int, RecyclerView> = childFragmentManager.fragments.filterIsInstance<AlbumPageFragment>()
    .mapNotNull { f -> f.view?.let { f.requireArguments().getInt("pageId") to it.findViewById<RecyclerView>(R.id.viewRecyclerView) } }.toMap()

/** Shows the tab (a page loads when first shown) and returns its list. */
fun Fragment.page(title: Int): RecyclerView {
    // Selects the tab whose text equals getString(title), then waits until the page keyed by that
    // same id has an adapter, since a page loads only when first shown.
    val tabs = requireView().findViewById<TabLayout>(R.id.viewTabLayout)
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == getString(title) }.select()
    assertTrue(waitFor { albumPages()[title]?.adapter != null })
    return albumPages()[title]!!
}

/** What an album page lists: each day's header as [day], then the names of its files. */
fun RecyclerView.rows(): List<String> {
    val a = adapter as SelectionAdapter
    val items = a.itemList
    var i = 0
    // Walks adapter positions with its own index into itemList. A header row reads items[i]
    // without advancing and shows its group key; a file row reads items[i] and advances. itemList
    // therefore holds only files, and each header names the group of the file after it: rows
    // [Today], a, b, [Yesterday], c come from itemList a, b, c.
    return (0 until a.itemCount).map { if (a.isGroup(it)) "[${items[i].groupKey}]" else items[i++].mediaItemFileName }
}

/**
 * Collects non-empty texts depth first. A TextView ends the descent, and buttons, being TextView
 * subclasses, count too.
 */
fun allTexts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
    is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Starts the app's main screen, picks the Album tab and returns its Local side. */
fun openLocalAlbum(): Fragment {
    // The Local side is taken as the first child fragment of AlbumFragment. The wait retries until
    // both exist and at least one page has a view.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_album
    lateinit var local: Fragment
    assertTrue(waitFor {
        local = activity.supportFragmentManager.fragments.filterIsInstance<AlbumFragment>().firstOrNull()?.childFragmentManager?.fragments?.firstOrNull() ?: return@waitFor false
        local.albumPages().isNotEmpty()
    })
    return local
}

fun RecyclerView.click(position: Int) {
    // Waits for the position to be bound, since a freshly shown page may not have laid that row
    // out yet.
    assertTrue(waitFor { findViewHolderForAdapterPosition(position) != null })
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalAlbumTest {
    private lateinit var store: TestMediaStore
    /**
     * In seconds, like now and afternoon, which are divided by 1000.
     */
    private val day = 24 * 3600L
    private val now = System.currentTimeMillis() / 1000
    /**
     * Today at 15:00:00 local time, the time FileInfoActivity is expected to show for
     * CLIP_0002.MP4.
     */
    private val afternoon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis / 1000

    /**
     * Names ending in JPG get a real 32×32 JPEG so they decode. Other names get 2048 bytes, which
     * file info shows as 2.0 (or 2,0, depending on locale).
     */
    private fun media(name: String, added: Long) = File(MediaStorage.getMediaDirectory(), name).also {
        if (name.endsWith("JPG")) it.outputStream().use { out -> Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out) }
        else it.writeBytes(ByteArray(2048) { i -> i.toByte() })
        store.add(it, added)
    }

    @Before
    fun setUp() {
        store = TestMediaStore.install()
        // Four files: an EMR clip, a normal clip and a photo today, plus one photo yesterday.
        media("EMR_0001.MP4", now)
        media("CLIP_0002.MP4", afternoon)
        media("P_0003.JPG", now)
        media("P_0004.JPG", now - day)
    }

    private fun openAlbumTab(): Fragment = openLocalAlbum().also { local ->
        assertTrue(waitFor { local.page(R.string.text_photo).adapter!!.itemCount == 4 })
    }

    @Test
    fun browseByTabAndDaySelectShareAndDelete() {
        val local = openAlbumTab()
        // the tab bar takes the room between the download group and the divider before Select
        local.requireView().apply { assertEquals(findViewById<View>(R.id.viewGroupDownload).right, findViewById<View>(R.id.viewTabLayout).left) }
        assertEquals(listOf("[Today]", "EMR_0001.MP4"), local.page(R.string.text_emr).rows())
        // The EMR clip is only on its own tab, so the normal video tab holds just a header and
        // CLIP_0002.MP4.
        assertEquals(2, local.page(R.string.text_video_normal).adapter!!.itemCount)
        val photos = local.page(R.string.text_photo)
        assertEquals(listOf("[Today]", "P_0003.JPG", "[Yesterday]", "P_0004.JPG"), photos.rows())

        val view = local.requireView()
        view.findViewById<View>(R.id.viewActionSelection).performClick()
        // Selection mode starts with nothing picked, so Delete is disabled. Row 1 is P_0003.JPG.
        assertFalse(view.findViewById<View>(R.id.viewActionBottomBarDelete).isEnabled)
        photos.click(1)
        assertTrue(view.findViewById<View>(R.id.viewActionBottomBarShare).isEnabled)

        view.findViewById<View>(R.id.viewActionBottomBarShare).performClick()
        val share = shadowOf(local.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // the media access prompt declined: no delete starts
        local.onActivityResult(10, Activity.RESULT_CANCELED, null)
        assertEquals(View.GONE, view.findViewById<View>(R.id.viewLoading).visibility)

        view.findViewById<View>(R.id.viewActionBottomBarDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewTextPositive).performClick()
        // Deleting today's only photo drops its header too, so 2 rows remain, the file is gone
        // from disk and the bottom bar is hidden.
        assertTrue(waitFor { photos.adapter!!.itemCount == 2 })
        assertEquals(listOf("[Yesterday]", "P_0004.JPG"), photos.rows())
        assertFalse(File(MediaStorage.getMediaDirectory(), "P_0003.JPG").exists())
        assertEquals(View.GONE, view.findViewById<View>(R.id.viewActionBottomBar).visibility)
    }

    @Test
    fun previewPhotoAndVideoWithFileInfo() {
        val local = openAlbumTab()
        // Position 3 is P_0004.JPG, under the Yesterday header.
        local.page(R.string.text_photo).click(3)
        val photo = Robolectric.buildActivity(MediaPreviewActivity::class.java,
            shadowOf(local.requireActivity()).nextStartedActivity).setup().get()
        assertTrue(photo.findViewById<ViewGroup>(R.id.viewContainer).getChildAt(0) is ImagePreviewView)
        MediaIntentHelper.view(photo, File(MediaStorage.getMediaDirectory(), "P_0004.JPG").path, false)
        shadowOf(photo).nextStartedActivity.also { assertEquals("image/*", it.type); assertEquals("content", it.data!!.scheme) }

        // Position 1 of the normal video page is CLIP_0002.MP4.
        local.page(R.string.text_video_normal).click(1)
        val video = Robolectric.buildActivity(MediaPreviewActivity::class.java,
            shadowOf(local.requireActivity()).nextStartedActivity).setup().get()
        assertTrue(video.findViewById<ViewGroup>(R.id.viewContainer).getChildAt(0) is VideoPlayerView)
        // viewAction1 in the video preview starts FileInfoActivity for the shown file.
        video.findViewById<View>(R.id.viewAction1).performClick()
        val info = Robolectric.buildActivity(FileInfoActivity::class.java, shadowOf(video).nextStartedActivity).setup().get()
        fun summary(id: Int) = allTexts(info.findViewById(id))
        assertTrue("CLIP_0002.MP4" in summary(R.id.viewPrefFileName))
        assertTrue(summary(R.id.viewPrefFileSize).any { it.startsWith("2.0") || it.startsWith("2,0") })
        assertTrue(summary(R.id.viewPrefFilePath).any { it.endsWith("DCIM/Obtafen Tour") })
        // The date is shown as yyyy/MM/dd HH:mm:ss at 15:00:00, the afternoon time the clip was
        // added with.
        assertTrue(summary(R.id.viewPrefFileDate).any { it.matches(Regex("\\d{4}/\\d\\d/\\d\\d 15:00:00")) })
    }

    @Test
    fun reloadAfterAPreviewDeleteKeepsDaySelectionAndDropsFilesRemovedElsewhere() {
        val local = openAlbumTab()
        val view = local.requireView()
        val photos = local.page(R.string.text_photo)
        fun preview(position: Int): MediaPreviewActivity { photos.click(position)
            return Robolectric.buildActivity(MediaPreviewActivity::class.java, shadowOf(local.requireActivity()).nextStartedActivity).setup().get() }
        fun delete(preview: MediaPreviewActivity) { preview.findViewById<View>(R.id.viewActionBottomBarDelete).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewTextPositive).performClick() }
        // Both previews are opened from the initial list: position 3 holds P_0004.JPG and position
        // 1 holds P_0003.JPG.
        val yesterday = preview(3)
        val today = preview(1)

        // a photo picked and dropped, then the list reloads: its day's header follows it again, and
        // the header's Cancel drops the day's pick
        view.findViewById<View>(R.id.viewActionSelection).performClick()
        photos.click(1)
        photos.click(1)
        delete(yesterday)
        // With P_0004.JPG deleted through its preview, the list is [Today], P_0003.JPG.
        assertTrue(waitFor { photos.adapter!!.itemCount == 2 })
        // Picks P_0003.JPG again. The select action in the row-0 header then clears that day's
        // pick, which disables Delete.
        photos.click(1)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.viewActionSelect).performClick()
        assertFalse(view.findViewById<View>(R.id.viewActionBottomBarDelete).isEnabled)
        view.findViewById<View>(R.id.viewActionSelection).performClick()

        // the other files removed elsewhere, the last one from its preview: the album reloads empty
        local.requireContext().contentResolver.delete(MediaStore.Files.getContentUri("external"), "_display_name != ?", arrayOf("P_0003.JPG"))
        delete(today)
        // The reload must leave both the photo and the normal video tabs empty.
        assertTrue(waitFor { photos.adapter!!.itemCount == 0 && local.page(R.string.text_video_normal).adapter!!.itemCount == 0 })
    }

    @Test
    fun aCorruptPictureIsListedWithItsPlaceholder() {
        // 2048 zero bytes are not a decodable JPEG, yet the file must still be listed. The page
        // then has 5 rows (two headers, three photos), and the wait lasts until row 4, the last,
        // is bound.
        store.add(File(MediaStorage.getMediaDirectory(), "P_0005.JPG").apply { writeBytes(ByteArray(2048)) }, now)
        val photos = openLocalAlbum().page(R.string.text_photo)
        assertTrue(waitFor { photos.adapter!!.itemCount == 5 && photos.findViewHolderForAdapterPosition(4) != null })
        assertTrue("P_0005.JPG" in photos.rows())
    }
}
