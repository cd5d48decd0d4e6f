/*
 * Callback that receives a clicked hospital, its position, the search position and the address.
 */
package com.soltanor.bpht.hospital2;

import com.soltanor.bpht.library.model.Hospital;
import com.google.android.gms.maps.model.LatLng;

public interface HospitalClickListener
{
	public void onClick(Hospital h, LatLng hLatLng, LatLng sLatLng, String address);
}
