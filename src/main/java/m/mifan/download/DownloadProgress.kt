/*
 * Byte counters for one download, with a percentage scaled to max. For example, 250 of 1000 gives
 * 25, and nothing received gives 0.
 */
package m.mifan.download

import kotlin.math.roundToInt

class DownloadProgress(val path:String) {
    var totalLength = 0L
    var receiveLength = 0L

    fun getPercentageValue(max: Int = 100): Int {
        return if (receiveLength <= 0) 0 else (receiveLength * max.toFloat() / totalLength).roundToInt()
    }

    override fun toString(): String = "[receiveLength=$receiveLength,totalLength=$totalLength]"
}
