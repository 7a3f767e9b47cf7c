/*
 * Tests the camera's album, CameraAlbumActivity, whose EMR, normal video and photo tabs list the
 * three files a connected CameraServer holds, together with the download list and its link to the
 * phone's media directory. The server starts and a TestMediaStore is installed as each test
 * instance is built. tearDown destroys the screen, clears Downloader and releases CaseManager
 * before stopping the server, so no queue or observer carries over. Rows are checked with the
 * LocalAlbumTest helpers, and camera-side effects through the server's recorded commands and file
 * requests.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.albumPages
import com.obtafen.drivingrecord.ui.album.click
import com.obtafen.drivingrecord.ui.album.page
import com.obtafen.drivingrecord.ui.album.preview.MediaPreviewActivity
import com.obtafen.drivingrecord.ui.album.allTexts
import com.obtafen.drivingrecord.ui.album.rows
import com.obtafen.stub.CameraServer
import com.obtafen.testkit.TestMediaStore
import java.io.File
import m.mifan.acase.CameraTestKit
import m.mifan.acase.CameraTestKit.waitFor
import m.mifan.acase.core.CaseManager
import m.mifan.download.Downloader
import m.mifan.acase.core.MediaRepository
import com.obtafen.drivingrecord.ui.camera.album.download.TaskListAdapter
import com.obtafen.dvr.widget.album.DownloadItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CameraAlbumTest {
    private val server: CameraServer = CameraTestKit.startCamera()
    private val store = TestMediaStore.install()
    private val clip = "/CARDV/MOVIE/2024_0101_120000_001.MP4"
    private val emr = "/CARDV/EMR/2024_0101_120500_002.MP4"
    private val photo = "/CARDV/PHOTO/2024_0101_121000_003.JPG"

    /**
     * Kept so that tearDown can destroy the activity the test opened; it stays null when no album
     * was opened.
     */
    private var screen: org.robolectric.android.controller.ActivityController<CameraAlbumActivity>? = null

    @After
    fun tearDown() {
        // destroyed, so that its fragment stops observing the connection status the next tests post
        screen?.pause()?.stop()?.destroy()
        Downloader.clear()
        CaseManager.release()
        server.stop()
    }

    /** Opens the camera album as the control screen does, and waits for its three tabs. */
    private fun openCameraAlbum(): Fragment {
        CameraTestKit.connect()
        val activity = Robolectric.buildActivity(CameraAlbumActivity::class.java).setup().also { screen = it }.get()
        lateinit var album: Fragment
        assertTrue(waitFor {
            // The album fragment is the first child of the activity's first fragment. The wait
            // retries until both exist and a page has a view.
            album = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() ?: return@waitFor false
            album.albumPages().isNotEmpty()
        })
        // The photo page is ready at 2 rows: a header and the photo.
        assertTrue(waitFor { album.page(R.string.text_photo).adapter!!.itemCount == 2 })
        return album
    }

    private fun Fragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun tabsThumbnailsPreviewDeleteAndDownload() {
        val album = openCameraAlbum()
        // Row 0 of each page is a header and row 1 the file. The EMR file is shown with an EMR_
        // prefix before its name.
        assertEquals("EMR_2024_0101_120500_002.MP4", album.page(R.string.text_emr).rows()[1])
        assertEquals("2024_0101_120000_001.MP4", album.page(R.string.text_video_normal).rows()[1])
        // Every file's thumbnail is fetched from the camera, recorded as its path followed by
        // "thumbnail".
        assertTrue(waitFor { server.fileRequests.containsAll(listOf("$clip thumbnail", "$emr thumbnail", "$photo thumbnail")) })

        album.page(R.string.text_emr).click(1)
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java,
            shadowOf(album.requireActivity()).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.viewActionBottomBarDelete).performClick()
        // Deleting an EMR video from its preview is refused with tips_emr_video_delete_failed.
        assertEquals(preview.getString(R.string.tips_emr_video_delete_failed), ShadowToast.getTextOfLatestToast())
        // The clip's preview is opened now, before the clip is deleted, for the failing download
        // below.
        album.page(R.string.text_video_normal).click(1)
        val clipPreview = Robolectric.buildActivity(MediaPreviewActivity::class.java,
            shadowOf(album.requireActivity()).nextStartedActivity).setup().get()

        // Both the EMR clip and the normal clip are picked. After the delete only the normal clip
        // is gone: the EMR page keeps its 2 rows and the camera keeps 2 files.
        album.tap(R.id.viewActionSelection)
        album.page(R.string.text_emr).click(1)
        album.page(R.string.text_video_normal).click(1)
        album.tap(R.id.viewActionBottomBarDelete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewTextPositive).performClick()
        assertTrue(waitFor { album.page(R.string.text_video_normal).adapter!!.itemCount == 0 })
        // The delete reaches the camera as a command naming the clip's path after "A:", with
        // backslashes.
        assertTrue(server.commands.contains("4003&str=A:\\CARDV\\MOVIE\\2024_0101_120000_001.MP4"))
        assertEquals(2, server.fileCount)
        assertEquals(2, album.page(R.string.text_emr).adapter!!.itemCount)
        // the clip's download, gone from the camera, fails: its preview offers it again
        clipPreview.findViewById<View>(R.id.viewActionBottomBar1).performClick()
        // The failed download leaves the download button enabled again and the progress hidden.
        assertTrue(waitFor { clipPreview.findViewById<View>(R.id.viewActionBottomBar1).isEnabled
            && clipPreview.findViewById<View>(R.id.viewProgress).visibility == View.GONE })

        album.tap(R.id.viewActionSelection)
        album.page(R.string.text_photo).click(1)
        album.tap(R.id.viewActionBottomBarDownload)
        val saved = File(MediaStorage.getMediaDirectory(), "2024_0101_121000_003.JPG")
        // The photo is saved under its own name in the media directory, and its row then shows the
        // downloaded icon.
        assertTrue(waitFor { MediaStorage.exists(saved.name) && saved.length() > 0 })
        assertTrue(waitFor { album.page(R.string.text_photo).findViewHolderForAdapterPosition(1)?.itemView
            ?.findViewById<View>(R.id.viewIconDownloaded)?.visibility == View.VISIBLE })
    }

    @Test
    fun downloadListProgressPauseResumeRemoveThenLocalAlbum() {
        // Limits the server's byte rate so that the downloads are still running when progress,
        // pause and resume are checked.
        server.setByteRate(64 * 1024)
        val album = openCameraAlbum()
        album.tap(R.id.viewActionSelection)
        album.page(R.string.text_video_normal).click(1)
        album.page(R.string.text_emr).click(1)
        album.tap(R.id.viewActionBottomBarDownload)
        album.tap(R.id.viewActionDownload)
        val list = Robolectric.buildActivity(DownloadListActivity::class.java,
            shadowOf(album.requireActivity()).nextStartedActivity).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.viewListView)
        // Measures and lays the list out at 1080×1920 before each row so its view holder is bound,
        // then joins the texts of every row. The width check below relies on this layout.
        fun texts() = (0 until rows.adapter!!.itemCount).joinToString(" ") { i ->
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); allTexts(rows.findViewHolderForAdapterPosition(i)!!.itemView).joinToString(" ")
        }
        // Ready once both tasks are queued, bytes have arrived and some row shows a non-zero
        // percentage.
        assertTrue(waitFor { Downloader.getTasks().size == 2 && (Downloader.getProgress()?.receiveLength ?: 0) > 0 && texts().contains(Regex("[1-9]\\d*%")) })
        assertEquals(1080, rows.getChildAt(0).width)

        list.findViewById<TextView>(R.id.viewActionPauseAll).performClick()
        assertTrue(waitFor { !Downloader.isWorking() })
        // Exactly one partial file in the external cache holds data: the one that was running at
        // the pause.
        val partial = list.externalCacheDir!!.listFiles()!!.single { it.length() > 0 }
        val remote = if (partial.name.startsWith("EMR")) emr else clip
        // read before resuming: the resumed download grows the file
        val offset = partial.length()
        list.findViewById<TextView>(R.id.viewActionPauseAll).performClick()
        // The resume asks for the rest of the file as a range starting at the saved offset, for
        // example "bytes=65536-" after 65536 bytes.
        assertTrue(waitFor { server.fileRequests.contains("$remote bytes=$offset-") })

        // the running row's own button pauses its task, and again resumes it
        val running = Downloader.getProgress()!!.path
        // Adapter position of the task that is downloading now.
        val row = (0..1).first { (rows.adapter as TaskListAdapter).getTask(it).resourcePath == running }
        // texts() lays the list out first, so the holder at row is bound.
        fun rowView(): DownloadItemView { texts(); return rows.findViewHolderForAdapterPosition(row)!!.itemView as DownloadItemView }
        rowView().findViewById<View>(R.id.viewActionButton).performClick()
        // After the tap, both the row view and its task report 2. A second tap moves the task off
        // status 2.
        assertTrue(waitFor { rowView().state == 2 && Downloader.getTasks().single { it.resourcePath == running }.status == 2 })
        rowView().findViewById<View>(R.id.viewActionButton).performClick()
        assertTrue(waitFor { Downloader.getTasks().single { it.resourcePath == running }.status != 2 })

        val swipe = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // The ItemTouchHelper's callback is read from its mCallback field by reflection, so the
        // swipe can be triggered without a gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(swipe) as ItemTouchHelper.Callback
        // the waiting row swiped, and its button tapped before the list lays out again
        val removed = (rows.adapter as TaskListAdapter).getTask(row)
        val swiped = rowView()
        // The swipe removes the task: the list drops to 1 row and Downloader no longer holds its
        // path, even though the detached row's button is tapped after it.
        callback.onSwiped(rows.findViewHolderForAdapterPosition(row)!!, ItemTouchHelper.LEFT)
        swiped.findViewById<View>(R.id.viewActionButton).performClick()
        assertEquals(1, rows.adapter!!.itemCount)
        assertFalse(Downloader.contains(removed.resourcePath))

        val kept = (rows.adapter as TaskListAdapter).getTask(0)
        val saved = File(MediaStorage.getMediaDirectory(), kept.name)
        // The kept task finishes once the queue is empty and the saved file's length equals the
        // task's size.
        assertTrue(waitFor { Downloader.getTasks().isEmpty() && saved.length() == kept.size })
        // the running row, moved up, still follows its task to the end
        assertTrue(waitFor { texts(); (rows.findViewHolderForAdapterPosition(0)!!.itemView as DownloadItemView).state == 5 })
        // MediaRepository then finds only that file in the media directory.
        assertEquals(listOf(saved.path), MediaRepository(list).getAllMedia(MediaStorage.getMediaDirectory().path).map { it.path })

        // after Clear, a download from the preview goes before the running one, which goes on after it
        list.findViewById<View>(R.id.viewActionClear).performClick()
        album.tap(R.id.viewActionSelection)
        // Picks the removed task's file on whichever tab holds it and downloads it again.
        album.page(if (removed.resourcePath.endsWith(emr)) R.string.text_emr else R.string.text_video_normal).click(1)
        album.tap(R.id.viewActionBottomBarDownload)
        // Waits until that download is the running one, before the photo's download is added.
        assertTrue(waitFor { Downloader.getProgress()?.path == removed.resourcePath })
        album.page(R.string.text_photo).click(1)
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java,
            shadowOf(album.requireActivity()).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.viewActionBottomBar1).performClick()
        // Both downloads end up saved, and the queue empties only after the photo and the resumed
        // file are done.
        assertTrue(waitFor { MediaStorage.exists("2024_0101_121000_003.JPG") && Downloader.getTasks().isEmpty() })
        assertTrue(MediaStorage.exists(removed.name))
    }
}
