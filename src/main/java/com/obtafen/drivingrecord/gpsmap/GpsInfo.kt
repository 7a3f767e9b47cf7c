package com.obtafen.drivingrecord.gpsmap

data class GpsInfo(val longitude: Double, val latitude: Double, val angle: Float) {
    val isEmpty: Boolean
        get() = longitude == 0.0 || latitude == 0.0
}
