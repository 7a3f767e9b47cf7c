// Stand-in for Google Maps' Marker: one marker on the map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final float rotation;
    private final List<Marker> onMap;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        position = options.position;
        rotation = options.rotation;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public void remove() {
        onMap.remove(this);
    }
}
