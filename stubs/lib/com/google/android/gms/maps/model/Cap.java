// Stand-in for Google Maps' Cap: how a polyline's end is drawn.
package com.google.android.gms.maps.model;

public class Cap {
}
