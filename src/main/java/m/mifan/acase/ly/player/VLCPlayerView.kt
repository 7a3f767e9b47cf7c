/*
 * Plays a URL with LibVLC into a SurfaceView that fills this FrameLayout, and reports loading
 * changes to an Event listener. Each play builds a fresh LibVLC and MediaPlayer through
 * createVlcObj, which first tears down any earlier pair, then attaches the surface and sizes the
 * output to the last layout bounds. The player event listener updates isPlaying from the raw state
 * and derives isLoading from the event type, calling onLoading only when that value flips. stop
 * hands the native stop and release to a background thread, while release and detaching from the
 * window run stop and then releaseVlcObj for whatever is left.
 */
package m.mifan.acase.ly.player

import android.content.Context
import android.graphics.PixelFormat
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import kotlin.concurrent.thread
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class VLCPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passed as both the network and the file caching option of every Media built in play.
     */
    private val delay = 500

    private val surfaceView = SurfaceView(context).apply {
        holder.setFormat(PixelFormat.RGB_888)
        holder.setKeepScreenOn(true)
    }

    private var vlcObj: LibVLC? = null

    private var vlcMediaPlayer: MediaPlayer? = null

    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    private var sourceUrl: String = ""

    private var isPlaying: Boolean = false

    private var isLoading: Boolean = false

    private var lastLoading: Boolean = false


    interface Event {

        fun onLoading(loading: Boolean)

    }

    var event: Event? = null

    /**
     * Runs for every player event: any event other than TimeChanged or PositionChanged counts as
     * loading, so an event of another type during playback sets isLoading true and fires
     * onLoading(true), and the next TimeChanged sets it false and fires onLoading(false);
     * lastLoading keeps repeats of the same value silent.
     */
    private val mediaPlayerEvent = MediaPlayer.EventListener {
        var state: Int? = null
        // Reading the state is guarded, so a throw leaves state null and isPlaying unchanged.
        try {
            state = vlcMediaPlayer?.playerState
        } catch (e: Exception) {
        }
        // Raw player state codes as returned by getPlayerState()
        if (state != null) {
            if (state == 3) {
                isPlaying = true
            } else if (state == 5
                || state == 6
                || state == 7
                || state == 4
            ) {
                isPlaying = false
            }
        }
        isLoading =
            !(it.type == MediaPlayer.Event.TimeChanged || it.type == MediaPlayer.Event.PositionChanged)
        if (isLoading != lastLoading) {
            event?.onLoading(isLoading)
        }
        lastLoading = isLoading
    }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Stores the laid-out size so updateSurfaceViewSize, called here and at the end of
        // createVlcObj, can pass it to the video output.
        viewWidth = right - left
        viewHeight = bottom - top
        updateSurfaceViewSize()
    }

    private fun createVlcObj() {
        // Any earlier pair is freed first, so the view holds at most one LibVLC and MediaPlayer at
        // a time.
        releaseVlcObj()
        val libVLC = LibVLC(context.applicationContext)
        vlcObj = libVLC
        val mediaPlayer = MediaPlayer(libVLC)
        vlcMediaPlayer = mediaPlayer
        mediaPlayer.setEventListener(mediaPlayerEvent)
        val vlcVout = mediaPlayer.vlcVout
        vlcVout.setVideoView(surfaceView)
        vlcVout.attachViews()
        updateSurfaceViewSize()
    }

    private fun releaseVlcObj() {
        vlcObj?.let {
            it.release()
            vlcObj = null
        }
        vlcMediaPlayer?.let {
            it.setVideoTrackEnabled(false)
            it.vlcVout.detachViews()
            it.stop()
            it.release()
            it.setEventListener(null)
            vlcMediaPlayer = null
            this.isPlaying = false
        }
    }

    private fun updateSurfaceViewSize() {
        vlcMediaPlayer?.let {
            it.vlcVout.setWindowSize(viewWidth, viewHeight)
            // Before the first layout both sizes are 0, giving "0:0" and a 0 by 0 window size.
            it.aspectRatio = "$viewWidth:$viewHeight"
            it.scale = 0f
        }
    }

    fun play(url: String) {
        sourceUrl = url
        createVlcObj()
        vlcMediaPlayer?.let {
            // The playing and loading flags are reset before the media is set, and onLoading(true)
            // is sent at once rather than waiting for the listener.
            isPlaying = false
            isLoading = true
            lastLoading = false
            event?.onLoading(true)
            val media = Media(vlcObj, Uri.parse(url))
            media.addOption(":network-caching=${delay}")
            media.addOption(":file-caching=${delay}")
            media.addOption(":codec=mediacodec,all")
            it.setMedia(media)
            media.release()
            it.setVideoTrackEnabled(true)
            it.play()
        }
    }


    fun stop() {
        vlcMediaPlayer?.let {
            // Video is disabled and the views are detached on the calling thread, before the
            // native work is handed off.
            it.setVideoTrackEnabled(false)
            it.vlcVout.detachViews()
            // Native stop and release run off the calling thread, on the LibVLC taken here; the
            // listener and fields are cleared at once so no further events reach this view and a
            // later play or releaseVlcObj does not meet the same LibVLC.
            val libVLC = vlcObj
            vlcObj = null
            thread {
                it.stop()
                it.release()
                libVLC?.release()
            }
            it.setEventListener(null)
            vlcMediaPlayer = null
            this.isPlaying = false
        }
    }

    fun release() {
        // After stop both fields are null, so releaseVlcObj only acts when stop found no player
        // but a LibVLC was still held.
        stop()
        releaseVlcObj()
    }


    /**
     * Leaving the window frees every native object the view holds, so video shows again only after
     * another play.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

}
