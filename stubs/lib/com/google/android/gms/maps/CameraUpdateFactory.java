// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * This works at any time in this stub, unlike Google Maps, whose factory throws until the map
     * or MapsInitializer has initialized it.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return from -> new CameraPosition(from.target, zoom, from.tilt, from.bearing);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return from -> position;
    }
}
