/*
 * Wraps a pluggable player backend: attach adds the delegate's view to a container, play and stop
 * hand the delegate's suspending calls to coroutines launched in the given scope so callers never
 * suspend, and detach releases the delegate.
 */
package m.mifan.acase.core

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LiveViewPlayer(
    private val scope: CoroutineScope,
    private val delegate: Delegate
) {
    fun attach(viewGroup: ViewGroup, playerEvent: Event) {
        viewGroup.addView(
            delegate.getPlayerView(viewGroup.context, playerEvent) ?: TextView(viewGroup.context).apply {
                text = "player view = null"
                setTextColor(Color.WHITE)
            }
        )
    }

    fun detach() {
        delegate.release()
    }

    fun play(modeValue: String, restore: Boolean) {
        // Each call starts its own coroutine in the scope.
        scope.launch {
            delegate.play(modeValue, restore)
        }
    }

    fun stop(restore: Boolean) {
        scope.launch {
            delegate.stop(restore)
        }
    }

    /**
     * Passed to the delegate with the view request so the backend can report its first rendered
     * frame.
     */
    interface Event {
        fun onFirstRender()
    }

    interface Delegate {
        fun getPlayerView(context: Context, playerEvent: Event): View?

        suspend fun play(modeValue: String, restore: Boolean)

        suspend fun stop(restore: Boolean)

        fun release()
    }
}
