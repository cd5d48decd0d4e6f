/*
 * Stand-in for Google Maps v2's com.google.android.gms.maps.CameraUpdateFactory (Play services
 * maps; no served version has the getMap() API the app uses). The app calls newLatLngZoom only.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
