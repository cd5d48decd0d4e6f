/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.model.MarkerOptions (Play services
 * maps; no served version has the getMap() API the app uses): what a new marker is made of. The
 * app sets only its position.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
