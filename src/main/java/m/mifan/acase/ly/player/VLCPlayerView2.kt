/*
 * Plays a URL with LibVLC into this VLCVideoLayout and reports the first PositionChanged after
 * each start as onFirstRender. A LibVLC and MediaPlayer pair is created with the view. release
 * stops playback and frees that pair on a background thread, and the next attach or play replaces
 * it through renewVlcObj, keyed on the released flag. _play attaches the player's views once per
 * stop cycle, then replaces the media and starts playback, while _stop, guarded by isStop,
 * detaches and stops. The event listener is built once and set again on each new player.
 */
package m.mifan.acase.ly.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import kotlin.concurrent.thread
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VLCPlayerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VLCVideoLayout(context, attrs, defStyleAttr) {

    private val delay = 100

    /**
     * Set by _stop and cleared by _play, so repeated stops detach and stop the player only once.
     */
    private var isStop: Boolean = false

    private var lastDecodeTime = -1L

    /**
     * Created with the view; release() frees both, and a later attach or play creates a fresh
     * pair.
     */
    private var vlcObj = LibVLC(context)

    private var vlcMediaPlayer = MediaPlayer(vlcObj)

    private var released = false

    private lateinit var playerEventListener: MediaPlayer.EventListener

    private var viewWidth: Int = 0

    private var viewHeight: Int = 0

    private var sourceUrl: String = ""

    private var isPlaying: Boolean = false

    private var isLoading: Boolean = false

    private var lastLoading: Boolean = false

    private var firstRender: Boolean = false

    interface Event {

        fun onFirstRender()

    }

    var event: Event? = null

    init {
        keepScreenOn = true

        // firstRender is reset on Stopped, so after a stop and a new play the next PositionChanged
        // fires onFirstRender again.
        playerEventListener = MediaPlayer.EventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Stopped -> {
                    firstRender = false
                }

                MediaPlayer.Event.PositionChanged -> {
                    if (!firstRender) {
                        firstRender = true
                        this@VLCPlayerView2.event?.onFirstRender()
                    }
                }
            }
        }
        vlcMediaPlayer.setEventListener(playerEventListener)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = right - left
        viewHeight = bottom - top
        updateSurfaceViewSize()
    }

    private fun releaseVlcObj(vlcMediaPlayer: MediaPlayer, vlcObj: LibVLC) {
        // The player is released before the LibVLC it was built from.
        vlcMediaPlayer.release()
        vlcObj.release()
    }

    private fun updateSurfaceViewSize() {
        vlcMediaPlayer.let {
            it.vlcVout.setWindowSize(viewWidth, viewHeight)
            it.aspectRatio = "$viewWidth:$viewHeight"
            it.scale = 0f
        }
    }

    fun play(url: String) {
        sourceUrl = url
        _play(url)
    }

    fun stop() {
        this.isPlaying = false
        _stop()
    }

    fun release() {
        stop()
        // Marks the pair as freed so the next onAttachedToWindow or _play builds a new one.
        released = true
        // Native release runs off the calling thread, after the synchronous stop, on the pair
        // taken here, so a pair that a later attach or play creates is not freed.
        val player = vlcMediaPlayer
        val libVLC = vlcObj
        thread {
            releaseVlcObj(player, libVLC)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renewVlcObj()
    }

    /**
     * After a release (the view was detached) the freed pair is replaced by a fresh one.
     */
    private fun renewVlcObj() {
        if (!released) return
        released = false
        vlcObj = LibVLC(context)
        vlcMediaPlayer = MediaPlayer(vlcObj)
        vlcMediaPlayer.setEventListener(playerEventListener)
    }

    /**
     * True while the player's views are attached to this layout, and cleared by _stop so the next
     * _play attaches them again.
     */
    private var attachView = false

    private fun _play(url: String) {
        isStop = false
        renewVlcObj()
        if (!attachView) {
            attachView = true
            vlcMediaPlayer.attachViews(this, null, false, false)
        }
        try {
            // A player that is still playing is stopped before its media is replaced.
            if (vlcMediaPlayer.isPlaying) {
                vlcMediaPlayer.stop()
            }
            val media = Media(vlcObj, Uri.parse(url))
            media.addOption(":file-caching=${delay}")
            media.addOption(":network-caching=${delay}")
            media.addOption(":codec=all")
            vlcMediaPlayer.media = media
            media.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        vlcMediaPlayer.play()
    }

    fun _stop() {
        // After the first call isStop blocks further detaches and stops until _play clears it, so
        // stop followed by release stops the player only once.
        if (isStop) {
            return
        }
        isStop = true
        attachView = false
        vlcMediaPlayer.detachViews()
        vlcMediaPlayer.stop()
    }
}
