/*
 * Extends the 2D map fragment so one stored callback runs each time its view is created;
 * getMapAsync only stores the callback, replacing any earlier one.
 */
package com.obtafen.drivingrecord.gpsmap

import android.os.Bundle
import android.view.View

import com.amap.api.maps2d.MapFragment

class GaoDeMapFragment : MapFragment() {

    private var mapAsyncCallback: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapAsyncCallback?.invoke()
    }

    fun getMapAsync(callback: () -> Unit) {
        mapAsyncCallback = callback
    }
}
