/*
 * Waits 500 ms on its own thread, then finishes the consumer's activity on the UI thread, so the
 * success toast appears before the screen closes.
 */
package com.obtafen.drivingrecord.ui.user

internal class FinishDelayRunnable(private val consumer: CommitResultConsumer) : Runnable {
    override fun run() {
        Thread.sleep(500)

        consumer.activity.runOnUiThread(object : Runnable {
            override fun run() {
                consumer.activity.finish()
            }
        })
    }
}
