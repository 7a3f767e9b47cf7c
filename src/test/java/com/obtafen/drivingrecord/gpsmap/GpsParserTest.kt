/*
 * Checks GPSParser against MP4 files that GpsSampleVideo writes into a temporary folder. A video
 * that carries the track parses to one model per written second, void seconds included. A video
 * without the GPS boxes, a text file and a missing path all report no GPS and parse to null.
 */
package com.obtafen.drivingrecord.gpsmap

import com.goodapp.camera.gpsparser.GPSParser
import com.obtafen.drivingrecord.gpsmap.GpsSampleVideo.Fix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class GpsParserTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun readsTheTrackOfAVideo() {
        // The null in the middle becomes a void record, and the third fix lies south and west, so
        // the test checks that the hemisphere letters turn the stored magnitudes back into
        // negative degrees.
        val fixes = listOf(Fix(22.5431, 113.9352, 10f, 45f), null, Fix(-33.8568, -151.2153, 27.5f, 270f))
        val path = GpsSampleVideo.write(dir.newFile("track.mp4"), fixes).path

        assertTrue(GPSParser.hasGps(path))
        val models = GPSParser.parse(path)!!
        // A void second still counts: three records in, three models out.
        assertEquals(3, models.size)
        assertEquals(22.5431, models[0].latitude, 1e-4)
        assertEquals(113.9352, models[0].longitude, 1e-4)
        assertEquals(45f, models[0].angle)
        // The void record comes back as an empty model rather than being dropped.
        assertTrue(models[1].isEmpty())
        assertEquals(-33.8568, models[2].latitude, 1e-4)
        assertEquals(-151.2153, models[2].longitude, 1e-4)
        assertEquals(27.5f, models[2].speed)
    }

    @Test
    fun aFileWithoutTrackHasNoGps() {
        val plain = GpsSampleVideo.write(dir.newFile("plain.mp4"), listOf(Fix(22.5, 113.9, 1f, 0f)), withGps = false).path
        // The text holds the bytes "freeGPS " yet must still report no GPS, so finding the tag
        // anywhere in a file is not enough for the parser.
        val text = dir.newFile("note.txt").apply { writeText("freeGPS in a text file") }.path
        // All three paths must give false from hasGps and null from parse, never an exception.
        for (path in listOf(plain, text, dir.root.path + "/missing.mp4")) {
            assertFalse(GPSParser.hasGps(path))
            assertNull(GPSParser.parse(path))
        }
    }
}
