/*
 * Shows an album video item in a preview page through ExoSimplePlayer. It displays a loading view
 * while the source prepares and turns on the playback controller once the player is ready. The
 * host drives the view through MediaPreviewView: setMedia loads an item and setFullScreen switches
 * padding and resize mode. onPause remembers whether playback was requested so that onResume can
 * restart it, and onDisconnectResourceConnection stops the player. The player is created once in
 * init and released when the view leaves its window.
 */
package com.obtafen.drivingrecord.ui.album.preview.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.preview.MediaPreviewView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

class VideoPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr), MediaPreviewView, ExoSimplePlayer.Event {

    private val exoPlayerView: PlayerView
    private val viewLoading: View
    private val playerContainer: ViewGroup

    private val player: ExoSimplePlayer
    private var autoResumePlay = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_preview_video_player, this, true)
        exoPlayerView = findViewById(R.id.viewPlayer)
        viewLoading = findViewById(R.id.viewLoading)
        playerContainer = findViewById(R.id.viewPlayerContainer)
        // This view is the player's event sink. The setFullScreen(false) call applies the padded,
        // fixed-width layout from the start.
        player = ExoSimplePlayer(exoPlayerView, this)
        setFullScreen(false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // player is a val set only in init, so a view reattached after this has no working player.
        player.release()
    }

    override fun setMedia(media: AlbumMediaItem) {
        // The fallback path is parsed as a URI as it is, not through the local-file branch of
        // ExoSimplePlayer.setSource(String).
        val uri = media.uri ?: Uri.parse(media.path)
        player.setSource(uri)
    }

    override fun setFullScreen(full: Boolean) {
        // Full screen removes vertical padding and fills the view. Otherwise the padding comes
        // from the dimen resource and the height follows the video's aspect ratio at fixed width.
        val padding = if (full) 0 else resources.getDimensionPixelSize(R.dimen.playerContainerTopBottomPadding)
        playerContainer.setPadding(playerContainer.paddingLeft, padding, playerContainer.paddingRight, padding)
        exoPlayerView.resizeMode = if (full) AspectRatioFrameLayout.RESIZE_MODE_FILL else
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    }

    override fun onResume() {
        if (autoResumePlay) {
            autoResumePlay = false
            player.play()
        }
    }

    override fun onPause() {
        // Captured before pausing so onResume restarts only a video that was playing; a video the
        // user had paused stays paused.
        autoResumePlay = player.isPlaying
        player.pause()
    }

    override fun onDisconnectResourceConnection() {
        player.stop()
    }

    override fun onPrepare() {
        viewLoading.visibility = View.VISIBLE
    }

    override fun onPrepareComplete() {
        viewLoading.visibility = View.GONE
        // The controller is enabled only once the source first reaches READY, so controls stay
        // hidden while loading.
        exoPlayerView.useController = true
    }

    override fun onPlayStatus(play: Boolean) {

    }
}
