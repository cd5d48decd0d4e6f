/*
 * Keeps the user's latest position in the public userLatLon field. The constructor seeds it from
 * the GPS provider's last known fix, or from the network provider's if GPS has none. If neither
 * provider has a fix, userLatLon stays null until the first update. Callers start GPS updates with
 * resume and stop them with pause, and each update replaces userLatLon.
 */
package com.soltanor.bpht.event;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;

public class UserLocationListener implements LocationListener {
	
	private static final int MIN_DISTANCE_MILES = 10;
	/**
	 * 600 * 1000 ms is ten minutes between requested updates. It is declared long because
	 * requestLocationUpdates takes the interval as a long.
	 */
	private static final long UPDATE_FREQUENCY_MILLIS = 600 * 1000;
	private LocationManager lm;
	public Context context;
	/**
	 * Null until some fix is known. Each fix puts a new LatLng here rather than changing the old
	 * one.
	 */
	public LatLng userLatLon;
	
	public UserLocationListener(Context context) {
		this.context = context;
	    lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    
	    // Initialize with the last known location, GPS first
	    Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc != null) {
			userLatLon = new LatLng(loc.getLatitude(), loc.getLongitude());
		} else {
		    loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // try network
		    if (loc != null) {
		    	userLatLon = new LatLng(loc.getLatitude(), loc.getLongitude());
		    }
		}
	}
	
	/**
	 * removeUpdates drops every registration of this listener, so a single pause stops all
	 * updates.
	 */
	public void pause() {
		// cancel updates
		lm.removeUpdates(this);
	}
	
	/**
	 * Only GPS is registered here, so the network provider only ever supplies the initial value.
	 */
	public void resume() {
		// request updates
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_FREQUENCY_MILLIS, MIN_DISTANCE_MILES, this);
	}

	@Override
	public void onLocationChanged(Location l) {
        // Set userLatLon to current location
        Log.i(getClass().getSimpleName(), "Location changed! lat=" + l.getLatitude() + ", lon=" + l.getLongitude());
        userLatLon = new LatLng(l.getLatitude(), l.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
}
