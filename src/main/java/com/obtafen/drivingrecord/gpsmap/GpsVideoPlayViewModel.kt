/*
 * Keeps a map and speed readout in step with video playback, using the GPS track parsed from the
 * video. loadVideo parses the track on the IO dispatcher, then calls start. start sends the path
 * up to the playback position and starts the timer, whose callback processGpsInfo pushes the point
 * and speed at that position. A playback position maps to a track index as position divided by
 * duration, times the point count. initialize must run first, since it sets the listener and map
 * type.
 */
package com.obtafen.drivingrecord.gpsmap

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.LifecycleOwner
import com.goodapp.camera.gpsparser.GPSParser
import com.goodapp.camera.gpsparser.GpsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m.mifan.acase.core.Timer
import m.mifan.acase.core.viewmodel.ScopeViewModel

class GpsVideoPlayViewModel(lifecycleOwner: LifecycleOwner, context: Context) : ScopeViewModel(lifecycleOwner, context) {
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var event: Event
    private var processGpsInfoReady = false
    /**
     * Stays empty until a parse returns non-null, and start and processGpsInfo do nothing while it
     * is empty.
     */
    private var gpsModels: Array<GpsModel> = arrayOf()
    private val timer = Timer(1000, ::processGpsInfo)
    private var lastMapType: String = ""

    /**
     * getDuration and getPosition are polled for the playback ratio, and the other methods receive
     * the results.
     */
    interface Event {
        fun getDuration(): Long
        fun getPosition(): Long
        fun onCoordinatePathReset(history: List<GpsInfo>)
        fun onCoordinatePathChange(info: GpsInfo, list: List<GpsInfo>)
        fun onSpeedChange(speed: Int)
        fun onMapTypeChange(type: String)
    }

    fun initialize(event: Event) {
        this.event = event
        // An unset key reads back as "google", the settings screen's default.
        lastMapType = readPreferenceValue(MAP_SETTINGS_MAP_TYPE_NAME)
    }

    /**
     * Each read builds a new delegate with its own fragment, so two reads never share map state.
     */
    val mapDelegate: MapDelegate get() {
        val color = Color.parseColor("#FFD607")
        // Every value except "google" selects MapGaode.
        return when (lastMapType) {
            "google" -> MapGoogle(color)
            else -> MapGaode(color)
        }
    }

    private fun readPreferenceValue(key: String): String {
        val preference = context.getSharedPreferences(MAP_SETTINGS_FILENAME, Context.MODE_PRIVATE)
        return preference.getString(key, "google") ?: "google"
    }

    fun loadVideo(videoPath: String) {
        scope.launch {
            withContext(Dispatchers.IO) {
                val models = GPSParser.parse(videoPath)
                // A null parse result leaves any previously loaded track in place.
                if (models != null) {
                    gpsModels = models
                }
            }
            // This runs only after the parse finishes, because withContext suspends until then.
            start()
        }
    }

    fun stop() {
        processGpsInfoReady = false
        timer.stop()
    }

    fun start() {
        if (gpsModels.isEmpty()) {
            return
        }
        val historyGps = getHistoryGps()
        processGpsInfoReady = historyGps.isNotEmpty()
        // If no non-empty point lies before the position, listeners get an empty reset. Otherwise
        // the latest point and the full history redraw the path, unless either coordinate of that
        // point is zero.
        if (!processGpsInfoReady) {
            event.onCoordinatePathReset(emptyList())
        } else {
            val last = historyGps.last()
            if (last.longitude != 0.0 && last.latitude != 0.0) {
                event.onCoordinatePathChange(last, historyGps)
            }
        }
        timer.start()
    }

    /**
     * Collects the non-empty GPS points up to the current playback position.
     */
    private fun getHistoryGps(): List<GpsInfo> {
        val result = mutableListOf<GpsInfo>()
        // Example: position 30000 of duration 60000 with 120 points gives 0.5, so indices 0 to 59
        // are collected. A zero duration or a position past it collects the whole track.
        val process = (event.getPosition().toFloat() / event.getDuration().toFloat())
        val maxIndex = (process * gpsModels.size.toFloat()).toInt().coerceAtMost(gpsModels.size)
        for (i in 0 until maxIndex) {
            val item = gpsModels[i]
            if (item.isEmpty()) {
                continue
            }
            result.add(GpsInfo(item.longitude, item.latitude, item.angle))
        }
        return result
    }

    private fun processGpsInfo(tick: Int, reset: Boolean) {
        if (gpsModels.isEmpty()) {
            return
        }
        val process = event.getPosition().toFloat() / event.getDuration().toFloat()
        // getOrNull covers a ratio of 1: a position equal to the duration gives an index equal to
        // the size, so nothing is sent.
        val gpsModel = gpsModels.getOrNull((process * gpsModels.size).toInt())
        gpsModel?.let {
            // Example: speed 10 becomes 18.52 and is sent as 18. A negative result is clamped to
            // 0.
            val km = it.speed * 1.852
            event.onSpeedChange(km.coerceAtLeast(0.0).toInt())
            if (gpsModel.longitude != 0.0 && gpsModel.latitude != 0.0) {
                // The empty list makes the delegate append this point to its stored path instead
                // of replacing the path.
                event.onCoordinatePathChange(GpsInfo(gpsModel.longitude, gpsModel.latitude, gpsModel.angle), emptyList())
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only result code MAP_SETTING_RESULT with extras is handled; requestCode is ignored, and listeners are
        // told only when the type actually changes.
        if (resultCode == MapSettingsActivity.MAP_SETTING_RESULT && data != null) {
            val type = data.getStringExtra(MapSettingsActivity.MAP_TYPE)
            if (type != null && type.isNotEmpty()) {
                if (lastMapType != type) {
                    lastMapType = type
                    event.onMapTypeChange(type)
                }
            }
        }
    }
}
