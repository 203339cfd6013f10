/*
 * Stand-in for Google Maps (play-services-maps), which needs the Google Play services app on the
 * device to draw a map; no such app is here. It keeps what the screens give the map, and draws
 * nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
