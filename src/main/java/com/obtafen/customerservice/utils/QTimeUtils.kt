/*
 * Formats the current time and yesterday as second-precision strings, and parses minute-precision
 * strings into epoch seconds, all in the default time zone.
 */
package com.obtafen.customerservice.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object QTimeUtils {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Recomputed on every read, so each call sees the current time.
     */
    val date: Date get() = Date(System.currentTimeMillis())

    @SuppressLint("SimpleDateFormat")
    fun getToday(): String {
        return simpleDateFormat.format(date)
    }

    @SuppressLint("SimpleDateFormat")
    fun dateToTimestamp(time: String): Long {
        // Stays 0 when the text does not match the minute pattern.
        var mills: Long = 0
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        try {
            val date: Date = dateFormat.parse(time)
              // Dividing milliseconds by 1000 drops the sub-second part.
              mills = date.time / 1000 //seconds since epoch
        }catch (e : ParseException){

        }
        return mills
    }
    @SuppressLint("SimpleDateFormat")
    fun getLastDay(): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar rolls the month and year, so March 1 becomes the last day of February.
        calendar.add(Calendar.DATE, -1) // Go back to the previous day
        return simpleDateFormat.format(calendar.time)
    }
}
