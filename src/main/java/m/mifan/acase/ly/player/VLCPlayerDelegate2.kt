/*
 * Plays the LyProtocol live view URL for a work mode in a VLCPlayerView2, forwarding its
 * first-render callback to the LiveViewPlayer.Event. getPlayerView must come first, because play
 * and stop act only on an existing view. The URL is whatever LyProtocol.getLiveViewUrl returns for
 * the mode.
 */
package m.mifan.acase.ly.player

import android.content.Context
import android.view.View
import m.mifan.acase.core.LiveViewPlayer
import m.mifan.acase.ly.LyProtocol

class VLCPlayerDelegate2(private val protocol: LyProtocol) : LiveViewPlayer.Delegate {

    private var playerView: VLCPlayerView2? = null

    override suspend fun play(modeValue: String, restore: Boolean) {
        val url = protocol.getLiveViewUrl(modeValue)
        println("=======getLiveViewUrl:$url $modeValue")
        // An empty URL, as before queryLiveViewUrl has stored one, plays nothing.
        if (url.isNotEmpty()) {
            playerView?.play(url)
        }
    }

    override suspend fun stop(restore: Boolean) {
        playerView?.stop()
    }

    override fun getPlayerView(
        context: Context,
        playerEvent: LiveViewPlayer.Event
    ): View {
        // The view and its event hook are set up once, so only the playerEvent from the first call
        // receives onFirstRender; later calls return the same view.
        if (playerView == null) {
            playerView = VLCPlayerView2(context).also {
                it.event = object : VLCPlayerView2.Event {
                    override fun onFirstRender() {
                        playerEvent.onFirstRender()
                    }

                }
            }
        }
        return playerView!!
    }

    override fun release() {
        playerView?.release()
    }
}
