/*
 * Drives GpsVideoPlayActivity under Robolectric with a ten-second sample track. The first test
 * opens the video from the local album and follows the Google map marker, speed text and polyline
 * as playback advances. It then switches the map type through MapSettingsActivity and checks the
 * Gaode map picks up the same marker. The second test drives GpsVideoPlayViewModel directly
 * through an Event whose duration is zero, to show the parsed track is still drawn. playTo
 * advances both real time and the main looper, because playback position moves in real time while
 * UI updates are posted to the looper.
 */
package com.obtafen.drivingrecord.gpsmap

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.MapsInitializer
import com.goodapp.camera.gpsparser.GPSParser
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.gpsmap.GpsSampleVideo.Fix
import com.obtafen.drivingrecord.ui.album.click
import com.obtafen.drivingrecord.ui.album.openLocalAlbum
import com.obtafen.drivingrecord.ui.album.page
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.testkit.TestMediaStore
import m.mifan.acase.CameraTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GpsVideoPlayTest {
    // ten seconds northwards at 20 knots (37 km/h), one fix a second, the camera reading a heading of 350°
    private val fixes = (0 until 10).map { Fix(22.54 + it * 0.001, 113.93, 20f, 350f) }

    // the 2D map keeps a marker's turn (clockwise degrees) in its delegate, with no getter
    private fun com.amap.api.maps2d.model.Marker.turn(): Float {
        // Reads the marker's field named a, then the float field c of that object; if the map
        // library renames either, getDeclaredField throws NoSuchFieldException.
        val delegate = javaClass.getDeclaredField("a").apply { isAccessible = true }.get(this)
        return delegate.javaClass.getDeclaredField("c").apply { isAccessible = true }.getFloat(delegate)
    }

    // plays on until the position, then one more tick of the screen's one-second timer
    private fun GpsVideoPlayActivity.playTo(ms: Long) {
        // Gives up silently after 500 rounds; the assertions that follow then fail instead. The
        // sleep lets real playback time pass, and the idle runs the work posted meanwhile.
        for (i in 0 until 500) {
            if (getPosition() >= ms) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
    }

    @Test
    fun playsTheTrackBesideTheChosenMap() {
        // Stops the Gaode 2D map from going to the network during the test.
        MapsInitializer.setNetworkEnable(false)
        val app = RuntimeEnvironment.getApplication()
        // Written into the app's media directory so the local album lists it.
        val video = GpsSampleVideo.write(File(MediaStorage.getMediaDirectory(), "GPS_0001.MP4"), fixes)
        assertTrue(GPSParser.hasGps(video.path))
        // opened from the local album, as the user does
        TestMediaStore.install().add(video)
        val local = openLocalAlbum()
        val videos = local.page(R.string.text_video_normal)
        assertTrue(waitFor { videos.adapter!!.itemCount == 2 })
        videos.click(1)
        // The player is built from the very intent the album started, so it gets whatever the
        // album passed for the clicked video.
        val screen = Robolectric.buildActivity(GpsVideoPlayActivity::class.java, shadowOf(local.requireActivity()).nextStartedActivity).setup()
        val player = screen.get()

        // default map: Google; the marker follows playback and the track grows behind it
        var google: GoogleMap? = null
        (player.fragmentManager.findFragmentById(R.id.viewMapFragmentHost) as MapFragment).getMapAsync { google = it }
        player.playTo(3000)
        // 20 knots × 1.852 = 37.04 km/h, shown rounded as 37.
        assertEquals("37 KM/H", player.findViewById<TextView>(R.id.viewTextSpeed).text.toString())
        val early = google!!.markers.single().position.latitude
        assertEquals(350f, google!!.markers.single().rotation)
        val earlyTrack = google!!.polylines.single().points.size
        // At 3 s the marker is past fix 2 (22.542) and at least three points have been drawn.
        assertTrue(early > fixes[2].latitude && earlyTrack >= 3)
        player.playTo(6000)
        // Each fix moves 0.001° north, so three more seconds must add more than 0.002°.
        assertTrue(google!!.markers.single().position.latitude > early + 0.002)
        assertTrue(google!!.polylines.single().points.size > earlyTrack)

        // map settings show Google, switch to Gaode, and the player moves to the Gaode map
        player.findViewById<View>(R.id.viewActionMapMenu).performClick()
        val request = shadowOf(player).nextStartedActivityForResult
        // The settings result is matched back to the player by this request code.
        assertEquals(10086, request.requestCode)
        val settings = Robolectric.buildActivity(MapSettingsActivity::class.java, request.intent).setup().get()
        val row = settings.findViewById<RecyclerView>(R.id.viewRecyclerView).getChildAt(0)
        assertEquals("Google Map", row.findViewById<TextView>(R.id.viewTextSummary).text.toString())
        row.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = settings.supportFragmentManager.findFragmentByTag("Map type") as DialogFragment
        // Position 1 of the dialog list is the entry that stores "gaode", as the preference check
        // below confirms.
        dialog.requireView().findViewById<ListView>(R.id.viewListView).performItemClick(null, 1, 1L)
        settings.onBackPressed()
        assertEquals("gaode", app.getSharedPreferences("map_settings", 0).getString("map_type", null))
        // Hands the settings result back to the player, which then hosts a GaoDeMapFragment in the
        // same container.
        shadowOf(player).receiveResult(request.intent, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)
        player.playTo(7000)
        val gaode = (player.fragmentManager.findFragmentById(R.id.viewMapFragmentHost) as GaoDeMapFragment).map
        assertTrue(gaode.mapScreenMarkers.single().position.latitude > early + 0.002)
        // The heading of 350 carries over to the Gaode marker's turn.
        assertEquals(350f, gaode.mapScreenMarkers.single().turn())
        // Destroying the screen ends its one-second timer before the next test.
        screen.pause().stop().destroy()
    }

    @Test
    fun aTrackReadBeforeThePlayerKnowsItsDurationIsDrawn() {
        // A temporary file is used here since this test does not go through the album.
        val video = GpsSampleVideo.write(File.createTempFile("gps", ".mp4"), fixes)
        val screen = Robolectric.buildActivity(GpsVideoPlayActivity::class.java).setup()
        var drawn = emptyList<GpsInfo>()
        val model = GpsVideoPlayViewModel(screen.get(), screen.get())
        // The Event claims a duration of 0 while the track is read. Only non-empty lists are kept,
        // so drawn ends up holding the last full path passed in.
        model.initialize(object : GpsVideoPlayViewModel.Event {
            override fun getDuration() = 0L
            override fun getPosition() = 40L
            override fun onCoordinatePathReset(history: List<GpsInfo>) {}
            override fun onCoordinatePathChange(info: GpsInfo, list: List<GpsInfo>) { if (list.isNotEmpty()) drawn = list }
            override fun onSpeedChange(speed: Int) {}
            override fun onMapTypeChange(type: String) {}
        })
        model.loadVideo(video.path)
        // Passes only when all ten fixes reach the path.
        assertTrue(waitFor { drawn.size == fixes.size })
        // Stops the model before the activity is torn down.
        model.stop()
        screen.pause().stop().destroy()
    }
}
