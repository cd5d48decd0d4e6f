/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.Marker (Play services maps; no
 * served version has the getMap() API the app uses): a marker GoogleMap.addMarker placed. The app
 * uses markers as keys and receives them in OnMarkerClickListener; getPosition() lets the map's
 * view and a test read where it is.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
