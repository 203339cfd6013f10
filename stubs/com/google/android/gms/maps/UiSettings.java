/*
 * Stand-in for Google Maps (play-services-maps), which needs the Google Play services app on the
 * device to draw a map; no such app is here. It keeps what the screens give the map, and draws
 * nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
