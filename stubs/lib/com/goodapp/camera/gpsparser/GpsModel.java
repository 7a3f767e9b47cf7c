// Stand-in for the camera maker's GPS fix: one point of a video's track.
package com.goodapp.camera.gpsparser;

public class GpsModel {
    /** Signed decimal degrees; 0 when the camera had no fix. */
    public final double longitude;
    public final double latitude;
    /** Heading in degrees from north. */
    public final float angle;
    /** Knots. */
    public final float speed;

    public GpsModel(double longitude, double latitude, float angle, float speed) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.angle = angle;
        this.speed = speed;
    }

    public boolean isEmpty() {
        return longitude == 0 || latitude == 0;
    }
}
