/*
 * Calls task on a Handler every interval milliseconds with an elapsed-seconds value, plus a flag
 * that is true when the maximum was reached. start sets the counting mode and base time, run
 * reposts itself after each tick, and stop resets the count and drops pending ticks.
 */
package m.mifan.acase.core

import android.os.Handler
import android.os.SystemClock
import kotlin.math.roundToInt

class Timer(
    private val interval: Long,
    private val task: (Int, Boolean) -> Unit
) : Runnable {
    private val handler = Handler()

    private var time = 0
    private var lastTime = -1L
    private var maxTime = -1
    private var count = false
    private var baseTime = 0

    override fun run() {
        if (count) {
            // When not counting, time keeps its last value.
            time = ((SystemClock.elapsedRealtime() - lastTime) / 1000f).roundToInt()
        }

        // On reaching max, the count restarts from now; for example, max 60 wraps every 60
        // seconds.
        if (maxTime != -1 && time >= maxTime) {
            time = 0
            lastTime = SystemClock.elapsedRealtime()
            task(time, true)
        } else {
            task(time, false)
        }

        // Clearing first leaves only one pending tick.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this, interval)
    }

    fun start(time: Int = -1, max: Int = -1) {
        maxTime = max
        count = time >= 0
        baseTime = time
        lastTime = SystemClock.elapsedRealtime()
        if (time >= 0) {
            // Backdating lastTime makes start(90) report 90 on the first tick.
            lastTime -= (time * 1000f).roundToInt()
        }
        handler.post(this)
    }

    fun stop() {
        time = 0
        task(time, false)
        count = false
        handler.removeCallbacksAndMessages(null)
    }
}
