/*
 * Lays the file out as ftyp, moov, mdat, then the GPS boxes after mdat. moov is built twice
 * because its stco entry needs the absolute file offset of mdat's payload, and that offset depends
 * on moov's own size. The box helpers write big-endian MP4 headers, while each GPS record is
 * little-endian.
 */
package com.obtafen.drivingrecord.gpsmap

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes a small MP4 (one H.263 frame a second) that carries one "freeGPS " box per second in the
 * layout GPSParser documents. A null fix is written as a void ('V') record.
 */
object GpsSampleVideo {
    /**
     * Latitude and longitude are signed degrees; the sign is stored only as a hemisphere letter.
     * Knots and heading are written as given.
     */
    class Fix(val latitude: Double, val longitude: Double, val knots: Float, val heading: Float)

    fun write(file: File, fixes: List<Fix?>, withGps: Boolean = true): File {
        val n = fixes.size
        /**
         * Each of the n samples is declared as 64 bytes in stsz and takes 64 zero bytes in mdat.
         */
        val frame = 64
        /**
         * ftyp is 8 + 4 + 4 + 8 = 24 bytes.
         */
        val ftyp = box("ftyp", "isom".toByteArray(), int(512), "isommp41".toByteArray())
        /**
         * The first pass, with offset 0, only measures moov. stco holds a fixed-width int, so the
         * second pass has the same size. Its offset is ftyp + moov + the 8-byte mdat header, which
         * is exactly where the first sample starts.
         */
        var moov = moov(n, frame, 0)
        moov = moov(n, frame, ftyp.size + moov.size + 8)
        file.outputStream().use { out ->
            out.write(ftyp)
            out.write(moov)
            out.write(box("mdat", ByteArray(n * frame)))
            // Without GPS the file is still the same video, just with no free boxes after mdat.
            if (withGps) fixes.forEachIndexed { i, fix -> out.write(gpsBox(i, fix)) }
        }
        return file
    }

    private fun gpsBox(second: Int, fix: Fix?): ByteArray {
        // 44 bytes: six ints (24), four one-byte fields (4) and four floats (16).
        val r = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The second and third ints carry the record's minute and second, e.g. index 75 gives 1
        // and 15.
        intArrayOf(12, second / 60, second % 60, 26, 12, 17).forEach { r.putInt(it) }
        r.put((if (fix == null) 'V' else 'A').code.toByte())
        // A void record has no coordinates, so 0.0 is used and the letters default to N and E.
        r.put((if ((fix?.latitude ?: 0.0) < 0) 'S' else 'N').code.toByte())
        // The trailing zero byte pads the letters to four, keeping the floats on a 4-byte
        // boundary.
        r.put((if ((fix?.longitude ?: 0.0) < 0) 'W' else 'E').code.toByte()).put(0)
        r.putFloat(nmea(fix?.latitude ?: 0.0)).putFloat(nmea(fix?.longitude ?: 0.0))
        r.putFloat(fix?.knots ?: 0f).putFloat(fix?.heading ?: 0f)
        return box("free", "GPS ".toByteArray(), r.array())
    }

    /**
     * Converts to the NMEA ddmm.mmmm form, e.g. 22.5431 → 22·100 + 0.5431·60 = 2232.586. The sign
     * is dropped here because it lives in the letters.
     */
    private fun nmea(degrees: Double): Float {
        val d = Math.abs(degrees)
        val whole = Math.floor(d)
        return (whole * 100 + (d - whole) * 60).toFloat()
    }

    private fun moov(n: Int, frame: Int, dataOffset: Int): ByteArray {
        // The timescale is 1000 per second and each sample lasts one second, so 10 fixes give a
        // duration of 10000.
        val duration = n * 1000
        // The standard unity matrix: 0x10000 is 1.0 in 16.16 fixed point and 0x40000000 is 1.0 in
        // 2.30.
        val matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000)
            .putInt(0).putInt(0).putInt(0).putInt(0x40000000).array()
        // Rate 0x10000 is 1.0 and volume 0x100 is 1.0 in 8.8; the last int is the next free track
        // id, 2, since this movie has one track.
        val mvhd = full("mvhd", int(0), int(0), int(1000), int(duration), int(0x10000), short(0x100),
            ByteArray(10), matrix, ByteArray(24), int(2))
        // Flags 7 mark the track enabled, in movie and in preview; width and height are 176 × 144
        // in 16.16 fixed point.
        val tkhd = full("tkhd", int(0), int(0), int(1), int(0), int(duration), ByteArray(8), ByteArray(8),
            matrix, int(176 shl 16), int(144 shl 16), flags = 7)
        val mdhd = full("mdhd", int(0), int(0), int(1000), int(duration), short(0x55c4), short(0))
        val hdlr = full("hdlr", int(0), "vide".toByteArray(), ByteArray(12), ByteArray(1))
        val entry = box("s263", ByteArray(6), short(1), ByteArray(16), short(176), short(144), int(0x480000),
            int(0x480000), int(0), short(1), ByteArray(32), short(0x18), short(-1), box("d263", ByteArray(7)))
        // One sample description, n samples of 1000 ticks each, a single chunk holding all n
        // samples, a uniform size of frame bytes, and one chunk offset pointing at mdat's payload.
        val stbl = box("stbl",
            full("stsd", int(1), entry),
            full("stts", int(1), int(n), int(1000)),
            full("stsc", int(1), int(1), int(n), int(1)),
            full("stsz", int(frame), int(n)),
            full("stco", int(1), int(dataOffset)))
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", stbl))))
    }

    /**
     * ByteBuffer is big-endian by default, as MP4 headers require.
     */
    private fun int(v: Int) = ByteBuffer.allocate(4).putInt(v).array()
    private fun short(v: Int) = ByteBuffer.allocate(2).putShort(v.toShort()).array()
    /**
     * A full box's version byte (0) and 24-bit flags share one int, e.g. flags 7 become 00 00 00
     * 07.
     */
    private fun full(type: String, vararg parts: ByteArray, flags: Int = 0) = box(type, int(flags), *parts)

    /**
     * The size field counts the 8-byte header too, e.g. mdat with 640 bytes of data gets size 648.
     */
    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = ByteArrayOutputStream()
        parts.forEach { body.write(it) }
        return int(8 + body.size()) + type.toByteArray() + body.toByteArray()
    }
}
