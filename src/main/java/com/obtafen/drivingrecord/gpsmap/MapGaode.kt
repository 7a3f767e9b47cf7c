/*
 * Draws the driven path and a heading marker on a 2D AMap hosted in GaoDeMapFragment. initialize
 * waits for the map asynchronously and then sets language, zoom, controls, zoom tracking and the
 * marker icon; until then updateLocation does nothing. The path points live in latLngList, which a
 * non-empty list replaces and each non-empty current point extends. On each update the old marker
 * and polyline are removed and redrawn.
 */
package com.obtafen.drivingrecord.gpsmap

import android.app.Fragment
import android.content.Context
import android.graphics.BitmapFactory
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.Polyline
import com.amap.api.maps2d.model.PolylineOptions
import java.util.Locale

class MapGaode(private val pathColor: Int, private val pathWidth: Float = 15f, private var mapZoom: Float = 18f) : MapDelegate {
    private val fragment = GaoDeMapFragment()
    private lateinit var mapConfig: AMap
    private val markerOption = MarkerOptions()
    /**
     * Only one polyline and one marker are on the map at a time, and each update removes the
     * previous ones.
     */
    private var lasPolyLine: Polyline? = null
    private val latLngList = mutableListOf<LatLng>()
    private var lastMark: Marker? = null

    override fun getMapFragment(): Fragment {
        return fragment
    }

    override fun reset(history: List<GpsInfo>) {
        latLngList.clear()
        lasPolyLine?.remove()
        if (history.isNotEmpty()) {
            // The first history point becomes the current point, so updateLocation appends it
            // again after the history.
            updateLocation(history.first(), history)
        } else {
            updateLocation(GpsInfo(0.0, 0.0, 0.0f), emptyList())
        }
    }

    override fun initialize(context: Context, icon: Int) {
        // The map fields are set only inside this callback, once the map is ready.
        fragment.getMapAsync {
            mapConfig = fragment.map
            latLngList.clear()
            mapConfig.setMapLanguage(if (Locale.getDefault().language == "zh") "zh_cn" else "en") //设置地图语言
            mapConfig.moveCamera(CameraUpdateFactory.zoomTo(mapZoom)) //改变缩放比例
            val mUiSettings = mapConfig.uiSettings
            mUiSettings.isZoomControlsEnabled = false //隐藏地图放大缩小按钮
            mapConfig.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition) {}
                override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                    // Keeps the zoom chosen by the user, so that recentering in updateLocation
                    // does not snap back to the starting zoom.
                    mapZoom = cameraPosition.zoom
                }
            })

            markerOption.draggable(false) // 设置Marker不可拖动
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, icon)))
        }
    }

    override fun updateLocation(info: GpsInfo, list: List<GpsInfo>) {
        // Updates that arrive before the map is ready are dropped, not queued.
        if (!this::mapConfig.isInitialized) return
        // An empty list, as sent by the timer callback, keeps the stored path so that it grows one
        // point at a time.
        if (list.isNotEmpty()) {
            latLngList.clear()
            latLngList.addAll(
                list
                    .filter {
                        !it.isEmpty()
                    }
                    .map {
                        // LatLng takes latitude first, while GpsInfo is built longitude first.
                        LatLng(it.latitude, it.longitude)
                    }
            )
        }

        val nowLatLng = LatLng(info.latitude, info.longitude)
        // Only non-empty points join the path, but the camera and marker still move to nowLatLng.
        if (!info.isEmpty()) {
            latLngList.add(nowLatLng)
        }
        mapConfig.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(nowLatLng, mapZoom, 0f, 0f)))
        markerOption.position(nowLatLng)
        lastMark?.remove()
        val marker = mapConfig.addMarker(markerOption)
        // Rotation is negated: this map turns markers counterclockwise, headings run clockwise.
        marker.setRotateAngle(-info.angle)
        lastMark = marker
        lasPolyLine?.remove()

        // For an empty point the old polyline is already removed, so no path stays visible.
        if (info.isEmpty()) {
            return
        }
        // Example: 59 history points plus the current point draw a line with 60 vertices.
        lasPolyLine = mapConfig.addPolyline(
            PolylineOptions().addAll(latLngList)
                .geodesic(true)
                .width(pathWidth)
                .color(pathColor)
        )
    }
}
