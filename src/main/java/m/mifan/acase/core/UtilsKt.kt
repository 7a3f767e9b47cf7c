/*
 * Small helpers for logging, date parsing and formatting, and converting seconds and duration
 * text.
 */
@file:JvmName("UtilsKt")

package m.mifan.acase.core

import android.util.Log
import java.text.SimpleDateFormat

fun printLog(tag: String = "", log: Any) {
    val logTag = if (tag.isEmpty()) "printLog" else tag

    Log.i(logTag, "---> printLog")
    // Each line of the message is trimmed and logged on its own between the start and end markers.
    log.toString().split(System.lineSeparator()).forEach { line -> Log.i(logTag, "--- ${line.trim()}") }
    Log.i(logTag, "---> end printLog")
}

fun String?.toTimestamp(pattern: String) =
    if (isNullOrEmpty()) 0L else try {
        SimpleDateFormat(pattern).parse(trim()).time
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    }

fun Long.format(sample: String) = try {
    SimpleDateFormat(sample).format(this)
} catch (e: Exception) {
    ""
}

/**
 * Seconds are split into hours, minutes and seconds; for example, 3725 gives 01:02:05.
 */
fun formatTime(time: Int) =
    String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60)

fun textTimeValueToSecValue(value: String?, defaultValue: Int): Int {
    if (value == null) return defaultValue

    return try {
        when {
            // Suffixes match ignoring case. For example, "5 min" gives 300, "30sec" gives 30 and a
            // bare "45" gives 45. Any value that fails to parse falls back to defaultValue.
            value.endsWith("min", true) -> value.substring(0, value.length - 3).trim().toInt() * 60
            value.endsWith("sec", true) -> value.substring(0, value.length - 3).trim().toInt()
            else -> value.toInt()
        }
    } catch (e: Exception) {
        defaultValue
    }
}

fun to(list: List<*>): String = list.joinToString()
