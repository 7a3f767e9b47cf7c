/*
 * Adapts a VLCPlayerView to LiveViewPlayer.Delegate, playing the live view URL that LyProtocol
 * gives for the current work mode. getPlayerView must be called before play does anything, because
 * play and stop act only on a created view. The URL comes from what queryLiveViewUrl stored.
 */
package m.mifan.acase.ly.player

import android.content.Context
import android.view.View
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.ly.LyProtocol

class VLCPlayerDelegate(private val protocol: LyProtocol) : LiveViewPlayer.Delegate {

    private var playerView: VLCPlayerView? = null

    /**
     * An empty URL, as before queryLiveViewUrl has run, starts nothing; restore is not used.
     */
    override suspend fun play(modeValue: String, restore: Boolean) {
        val url = protocol.getLiveViewUrl(modeValue)
        println("VLCPlayerDelegate play=======getLiveViewUrl:$url $modeValue")
        if (url.isNotEmpty()) {
            playerView?.play(url)
        }
    }

    override suspend fun stop(restore: Boolean) {
        playerView?.stop()
        println("VLCPlayerDelegate stop")
    }

    override fun getPlayerView(context: Context, playerEvent: LiveViewPlayer.Event): View {
        // Creates the view on the first call and returns the same one afterwards, even for another
        // context; playerEvent is not used.
        if (playerView == null) {
            playerView = VLCPlayerView(context)
        }
        return playerView!!
    }

    override fun release() {
        playerView?.release()
        println("VLCPlayerDelegate release")
    }

}
