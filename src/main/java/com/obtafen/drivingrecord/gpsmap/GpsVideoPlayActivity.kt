/*
 * Plays a recorded video and shows its GPS track on a swappable map. onCreate wires the toolbar
 * and button actions, creates the view model and player, mounts the view model's map delegate,
 * then loads the path from the intent. The player's play and pause events start and stop the view
 * model, which reads playback position and duration back through this activity. The view model
 * reports speed, track updates, track resets and map type changes through the Event callbacks,
 * which update the text and the current map delegate.
 */
package com.obtafen.drivingrecord.gpsmap

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.BaseActivity
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.preview.FileInfoActivity
import com.obtafen.drivingrecord.ui.album.preview.player.ExoSimplePlayer
import com.obtafen.dvr.widget.dialog.AlertThemeDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_gps_video_play.*

class GpsVideoPlayActivity : BaseActivity(), GpsVideoPlayViewModel.Event, ExoSimplePlayer.Event {

    private lateinit var exoSimplePlayer: ExoSimplePlayer
    private lateinit var mapDelegate: MapDelegate
    private lateinit var viewModel: GpsVideoPlayViewModel
    // Rebuilt on every read by parsing the "media" string extra that open writes with toString;
    // null when the extra is absent.
    val media: AlbumMediaItem?
        get() {
            val mediaValue = intent?.getStringExtra("media")
            return mediaValue?.let { AlbumMediaItem.new(it) }
        }
    // Stays empty when no path extra was given, which loadGpsVideo treats as nothing to play.
    private var videoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gps_video_play)
        viewModel = GpsVideoPlayViewModel(this, this)
        viewToolbar.setAction1OnClickListener {
            previewFileInfo()
        }
        viewActionMapMenu.setOnClickListener {
            MapSettingsActivity.open(this)
        }
        viewActionDelete.setOnClickListener {
            deleteFile()
        }
        viewModel.initialize(this)
        exoSimplePlayer = ExoSimplePlayer(viewPlayerView, this)
        setUpMapDelegate(viewModel.mapDelegate)
        loadGpsVideo()
    }

    private fun previewFileInfo() {
        val file = File(videoPath)
        // Only the path, file name, size and modification time come from the file on disk; the
        // other text fields are left empty.
        val track = AlbumMediaItem("", videoPath, file.name, "", true, file.length(), file.lastModified())
        FileInfoActivity.open(this, track)
    }

    private fun deleteFile() {
        AlertThemeDialog(this)
            .setMessage(R.string.tips_remove_media_file_local)
            .setPositiveButton(R.string.text_delete) { _, _ ->
                MediaStorage.deleteMediaFile(arrayOf(media!!))
                finish()
                true
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onPause() {
        super.onPause()
        exoSimplePlayer.pause()
    }

    private fun loadGpsVideo() {
        videoPath = intent?.getStringExtra(PATH) ?: ""
        // Without a path, no playback or GPS loading starts; the toolbar action view is shown and
        // the delete button is hidden.
        if (videoPath.isEmpty()) {
            viewToolbar.setActionViewVisible(true)
            viewActionDelete.visibility = View.GONE
            return
        }
        viewToolbar.setTitle(File(videoPath).name)

        exoSimplePlayer.play()
        exoSimplePlayer.setSource(videoPath)
        // The view model gets the same path as the player, so the GPS data it loads belongs to the
        // video being played.
        viewModel.loadVideo(videoPath)
    }

    override fun onDestroy() {
        super.onDestroy()
        exoSimplePlayer.release()
    }

    private fun setUpMapDelegate(fragment: MapDelegate) {
        // Uses replace, so a later call after a map type change swaps out the previous delegate's
        // fragment in the same host view.
        fragmentManager.beginTransaction().replace(R.id.viewMapFragmentHost, fragment.getMapFragment()).commit()
        mapDelegate = fragment
        fragment.initialize(this, R.drawable.ic_gps_mark)
    }

    override fun onSpeedChange(speed: Int) {
        viewTextSpeed.text = "$speed KM/H"
    }

    override fun onCoordinatePathChange(info: GpsInfo, list: List<GpsInfo>) {
        mapDelegate.updateLocation(info, list)
    }

    override fun onCoordinatePathReset(history: List<GpsInfo>) {
        mapDelegate.reset(history)
    }

    // The type argument goes unused; the delegate is read again from the view model and remounted,
    // and then playback resumes.
    override fun onMapTypeChange(type: String) {
        setUpMapDelegate(viewModel.mapDelegate)
        exoSimplePlayer.play()
    }

    override fun getPosition() = exoSimplePlayer.getPosition()

    override fun onPlayStatus(play: Boolean) {
        if (play) {
            viewModel.start()
        } else {
            viewModel.stop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPrepare() {}

    override fun onPrepareComplete() {}

    override fun getDuration(): Long {
        return exoSimplePlayer.getDuration()
    }

    companion object {
        const val PATH = "gps_video_play_path"

        /**
         * The media item travels as its toString text and is parsed back by the media getter.
         */
        fun open(context: Context, media: AlbumMediaItem, path: String) {
            val intent = Intent(context, GpsVideoPlayActivity::class.java)
            intent.putExtra("media", media.toString())
            intent.putExtra(PATH, path)
            context.startActivity(intent)
        }
    }
}
