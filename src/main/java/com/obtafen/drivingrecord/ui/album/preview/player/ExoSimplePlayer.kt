/*
 * Wraps a SimpleExoPlayer bound to a PlayerView and reports preparation and play state to an Event
 * callback. setSource builds a progressive media source from a local path or URI, raises isPrepare
 * and calls onPrepare before preparing the player. The listener then fires onPrepareComplete once,
 * on the first READY state after that, and reports play status on each READY or ENDED state. play
 * and pause only toggle playWhenReady, and release detaches the listener and frees the player, so
 * it should be the last call.
 */
package com.obtafen.drivingrecord.ui.album.preview.player

import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.File

class ExoSimplePlayer(playerView: PlayerView, private val event: Event) {

    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(playerView.context).build()
    private val dataSourceFactory = DefaultDataSourceFactory(playerView.context, "ExoSimplePlayer")

    private var isPrepare = false

    private val playerEvent = object : Player.EventListener {

        override fun onLoadingChanged(isLoading: Boolean) {
            super.onLoadingChanged(isLoading)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // isPrepare is cleared here so onPrepareComplete fires only on the first READY state
            // after setSource; later READY states only report play status.
            if (isPrepare && playbackState == Player.STATE_READY) {
                isPrepare = false
                event.onPrepareComplete()
            }
            if (playbackState == Player.STATE_READY) {
                event.onPlayStatus(playWhenReady)
            } else if (playbackState == Player.STATE_ENDED) {
                // ENDED reports false even though playWhenReady can still be true at the end of
                // the media.
                event.onPlayStatus(false)
            }
        }
    }

    init {
        player.addListener(playerEvent)
        playerView.player = player
    }

    /**
     * Reflects the request to play, not actual playback, so it stays true while buffering or after
     * the media has ended.
     */
    val isPlaying: Boolean
        get() = player.playWhenReady

    fun setSource(path: String) {
        // The check ignores case, so both http and https URLs are parsed as they are; any other
        // string such as "/sdcard/a.mp4" becomes a file URI.
        val uri = if (!path.startsWith("http", true)) {
            Uri.fromFile(File(path))
        } else {
            Uri.parse(path)
        }

        setSource(uri)
    }

    fun setSource(uri: Uri) {
        // Raised before prepare so the next READY state is treated as preparation finishing.
        isPrepare = true
        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri)
        event.onPrepare()
        player.prepare(source)
    }

    fun play() {
        player.playWhenReady = true
    }

    fun pause() {
        player.playWhenReady = false
    }

    fun stop() {
        player.stop()
    }

    fun release() {
        // Removing the listener first keeps callbacks from reaching the event after release.
        player.removeListener(playerEvent)
        player.release()
    }

    fun getPosition(): Long {
        return player.currentPosition
    }

    fun getDuration(): Long {
        // Returns C.TIME_UNSET until the duration of the source is known.
        return player.duration
    }

    interface Event {

        fun onPrepare()

        fun onPrepareComplete()

        fun onPlayStatus(play: Boolean)
    }
}
