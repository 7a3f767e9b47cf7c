/*
 * One GPS fix with heading; a zero longitude or latitude counts as empty.
 */
package com.obtafen.drivingrecord.gpsmap

data class GpsInfo(val longitude: Double, val latitude: Double, val angle: Float) {
    fun isEmpty(): Boolean = longitude == 0.0 || latitude == 0.0
}
