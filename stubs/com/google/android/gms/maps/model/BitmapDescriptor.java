/*
 * Stand-in for Google Maps (play-services-maps), which needs the Google Play services app on the
 * device to draw a map; no such app is here. It keeps what the screens give the map, and draws
 * nothing.
 */
package com.google.android.gms.maps.model;

/** The image of a marker; the stand-in map draws none. */
public class BitmapDescriptor {
}
