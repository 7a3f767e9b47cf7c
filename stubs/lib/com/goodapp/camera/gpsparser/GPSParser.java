// Stand-in for the camera maker's GPS parser: reads the "freeGPS " fix records a dash camera writes into its MP4 files.
package com.goodapp.camera.gpsparser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout read here: each fix (about one a second) is a top-level MP4 box of 56 bytes,
 * <pre>
 *  0  u32 BE  box size (56)
 *  4  "free"  box type, followed by "GPS ": the tag "freeGPS "
 * 12  u32 LE  hour, minute, second, year (two digits), month, day   (6 x 4 bytes)
 * 36  u8      fix status 'A' (valid) or 'V' (void)
 * 37  u8      'N' or 'S'
 * 38  u8      'E' or 'W'
 * 39  u8      padding
 * 40  f32 LE  latitude, NMEA ddmm.mmmm
 * 44  f32 LE  longitude, NMEA dddmm.mmmm
 * 48  f32 LE  speed in knots
 * 52  f32 LE  heading in degrees from north
 * </pre>
 * Boxes are walked by their headers (32-bit size, 1 = 64-bit size follows, 0 = to the end of the file).
 */
public final class GPSParser {
    public static final int RECORD_SIZE = 44;
    private static final byte[] TAG = {'f', 'r', 'e', 'e', 'G', 'P', 'S', ' '};

    private GPSParser() {
    }

    /** True when the file holds at least one "freeGPS " box; false for anything else, without throwing. */
    public static boolean hasGps(String path) {
        try {
            return read(path, true) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The fixes in file order, or null when the file holds none (or can't be read). */
    public static GpsModel[] parse(String path) {
        try {
            return read(path, false);
        } catch (Exception e) {
            return null;
        }
    }

    private static GpsModel[] read(String path, boolean firstOnly) throws IOException {
        if (path == null) return null;
        List<GpsModel> models = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            long offset = 0;
            byte[] header = new byte[16];
            while (offset + 8 <= length) {
                file.seek(offset);
                int n = file.read(header, 0, (int) Math.min(16, length - offset));
                ByteBuffer head = ByteBuffer.wrap(header, 0, n);
                long size = head.getInt() & 0xFFFFFFFFL;
                if (size == 1 && n >= 16) {
                    size = head.getLong(8);
                } else if (size == 0) {
                    size = length - offset;
                }
                if (size < 8) break;
                if (size >= TAG.length + RECORD_SIZE && n >= 12 && isTag(header)) {
                    byte[] record = new byte[RECORD_SIZE];
                    file.seek(offset + TAG.length + 4);
                    file.readFully(record);
                    models.add(toModel(ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN)));
                    if (firstOnly) break;
                }
                offset += size;
            }
        }
        return models.isEmpty() ? null : models.toArray(new GpsModel[0]);
    }

    private static boolean isTag(byte[] header) {
        for (int i = 0; i < TAG.length; i++) {
            if (header[4 + i] != TAG[i]) return false;
        }
        return true;
    }

    private static GpsModel toModel(ByteBuffer record) {
        record.position(24);
        byte status = record.get();
        byte ns = record.get();
        byte ew = record.get();
        record.get();
        double latitude = degrees(record.getFloat(), ns == 'S');
        double longitude = degrees(record.getFloat(), ew == 'W');
        float speed = record.getFloat();
        float angle = record.getFloat();
        return status == 'A' ? new GpsModel(longitude, latitude, angle, speed) : new GpsModel(0, 0, angle, speed);
    }

    /** NMEA (d)ddmm.mmmm to signed decimal degrees. */
    private static double degrees(float nmea, boolean negative) {
        double whole = Math.floor(nmea / 100);
        double value = whole + (nmea - whole * 100) / 60.0;
        return negative ? -value : value;
    }
}
