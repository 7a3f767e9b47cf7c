/*
 * Contract for a map backend: set the marker icon, draw or extend the path, and expose the
 * fragment.
 */
package com.obtafen.drivingrecord.gpsmap

import android.app.Fragment
import android.content.Context

interface MapDelegate {
    fun initialize(context: Context, icon: Int)

    fun reset(history: List<GpsInfo>)

    fun updateLocation(info: GpsInfo, list: List<GpsInfo>)

    fun getMapFragment(): Fragment
}
