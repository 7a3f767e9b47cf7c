/*
 * Static helpers for an Android app: a shared Context field that TimePxManager and dpToPx's
 * default argument read, a network availability check, a mm:ss formatter for millisecond values, a
 * whole-file text reader and a dp-to-pixel conversion. The shared Context must be assigned before
 * those readers run, since they dereference it with !!.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

class Util {
    companion object {

        var context: Context? = null

        fun isNetworkConnected(context: Context?): Boolean {
            // Returns false when context is null or there is no active network; otherwise returns
            // whether the active network is available.
            context?.run {
                val mgr: ConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetInfo = mgr.activeNetworkInfo
                activeNetInfo?.run {
                    return isAvailable
                }
            }
            return false
        }

        fun ms2String(time: Long): String {
            val sb = StringBuilder()

            var second: Long = time / 1000
            // Leftover milliseconds round the seconds up, so 61001 ms becomes 62 s and prints
            // 01:02; minutes are never split into hours, so 6000000 ms prints 100:00.
            if (time % 1000 > 0) {
                second += 1
            }

            val minute = second / 60
            second %= 60

            if (minute > 9) {
                sb.append(minute.toString()).append(":")
            } else {
                sb.append("0").append(minute).append(":")
            }

            if (second > 9) {
                sb.append(second.toString())
            } else {
                sb.append("0").append(second)
            }
            return sb.toString()
        }


        /**
         * Reads a file at the filesystem root as UTF-8 text.
         * @param fname file name relative to "/"
         * @return the file content, or null if reading fails
         */
        fun loadFromSDFile(fname: String): String? {
            var result: String? = null
            val name = "/$fname"
            try {
                val f = File(name)
                val size = f.length()
                // The buffer is sized from File.length and filled by a single read; a missing file
                // makes the stream constructor throw, which is caught and yields null.
                val buffer = ByteArray(size.toInt())
                val ins = FileInputStream(f)
                ins.read(buffer)
                ins.close()
                result = String(buffer, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Utils", "Failed to read file: $name")
            }
            return result
        }

        /**
         * Get screen density, convert dp to px
         * @param context
         * @param dps dp
         */
        fun dpToPx(context: Context = Util.context!!, dps: Int): Int {
            // Rounds to the nearest pixel: density 2.75 and 10 dp give 27.5, rounded to 28.
            return Math.round(context.resources.displayMetrics.density * dps)
        }
    }
}
