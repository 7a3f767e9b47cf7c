/*
 * Draws the vehicle position on a Google map fragment: a rotated icon marker at the latest fix and
 * a polyline through the stored track. initialize must run first, because it requests the map
 * asynchronously and updateLocation does nothing until the map arrives. latLngList holds the track
 * that reset and updateLocation share. Each update replaces the single marker and polyline rather
 * than adding new ones, and the camera follows the newest point at the zoom the user last set.
 */
package com.obtafen.drivingrecord.gpsmap

import android.app.Fragment
import android.content.Context
import android.graphics.BitmapFactory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

class MapGoogle(
    private val pathColor: Int,
    private val pathWidth: Float = 15f,
    private var mapZoom: Float = 18.0f
) : MapDelegate {

    private val fragment = MapFragment()

    private lateinit var mapConfig: GoogleMap

    /**
     * Track points in drawing order. A non-empty history list replaces them all; otherwise each
     * update adds at most one point.
     */
    private val latLngList = mutableListOf<LatLng>()

    private var lastMark: Marker? = null
    private var lasPolyLine: Polyline? = null

    private val markerOption = MarkerOptions()

    override fun getMapFragment(): Fragment {
        return fragment
    }

    override fun reset(history: List<GpsInfo>) {
        latLngList.clear()
        lasPolyLine?.remove()
        if (history.isNotEmpty()) {
            updateLocation(history.first(), history)
        } else {
            // With no history the map is still updated, so the camera and marker move to latitude
            // 0, longitude 0.
            updateLocation(GpsInfo(0.0, 0.0, 0.0f), listOf())
        }
    }

    override fun initialize(context: Context, icon: Int) {
        fragment.getMapAsync { googleMap ->
            mapConfig = googleMap
            mapConfig.moveCamera(CameraUpdateFactory.zoomTo(mapZoom))
            mapConfig.uiSettings.apply {
                isZoomControlsEnabled = false
            }

            // Keeps mapZoom in step with user zooming, so the next updateLocation recentres
            // without snapping back to the initial zoom.
            mapConfig.setOnCameraChangeListener {
                mapZoom = it.zoom
            }

            // The options are built once and reused; updateLocation only changes their position
            // and rotation.
            markerOption.apply {
                draggable(false)
                val car = BitmapFactory.decodeResource(context.resources, icon)
                icon(BitmapDescriptorFactory.fromBitmap(car))
            }
        }
    }

    override fun updateLocation(info: GpsInfo, list: List<GpsInfo>) {
        // The map is not ready until getMapAsync has delivered it
        if (!::mapConfig.isInitialized) {
            return
        }
        if (list.isNotEmpty()) {
            latLngList.clear()
            latLngList.addAll(list.filter { !it.isEmpty() }.map { LatLng(it.latitude, it.longitude) })
        }

        val lng = LatLng(info.latitude, info.longitude)
        if (!info.isEmpty()) {
            latLngList.add(lng)
        }
        mapConfig.moveCamera(
            CameraUpdateFactory.newCameraPosition(CameraPosition(lng, mapZoom, 0F, 0F))
        )

        markerOption.position(lng)
        lastMark?.remove()

        markerOption.rotation(info.angle)
        lastMark = mapConfig.addMarker(markerOption)

        lasPolyLine?.remove()
        // The track line is redrawn only for a non-empty fix, so an empty one leaves the marker
        // but no path.
        if (info.isEmpty()) {
            return
        }
        lasPolyLine = mapConfig.addPolyline(
            PolylineOptions().addAll(latLngList)
                .geodesic(true)
                .endCap(RoundCap())
                .startCap(RoundCap())
                .width(pathWidth)
                .color(pathColor)
        )
    }
}
