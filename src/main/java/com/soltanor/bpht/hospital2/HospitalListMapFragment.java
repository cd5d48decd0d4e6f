/*
 * Shows hospitals as map markers and reports a tapped marker to the owning activity, which must
 * implement HospitalClickListener. On each resume it sets the styled title, waits for the map and
 * then installs a marker click listener. That listener finds the hospital through the inherited
 * marker-to-hospital map, looks up its lat/lon, and passes both on with the user's current lat/lon
 * and the search address.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;

import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The fragment corresponding to the hospital list map view.
 *
 *
 */
public class HospitalListMapFragment extends AbstractHospitalMapFragment {
    /** The log tag*/
    private static final String TAG = HospitalListMapFragment.class.getSimpleName();

    /** The click listener for our hospitals*/
    protected HospitalClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof HospitalClickListener)) {
            throw new RuntimeException("Activity must be an instance of "
                    + HospitalClickListener.class.getSimpleName());
        }
        this.listener = (HospitalClickListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        SpannableString s = new SpannableString(getString(R.string.fragment_hospital_locator));
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        // getMap can return null until the map is ready, so the code waits first; if it is still
        // null, no marker listener is installed.
        waitForMap();
        if (getMap() != null) {
            getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Hospital h = hospitalsByMarkerMap.get(marker);
                    listener.onClick(h,
                            hospitalsByLatLngMap.get(h),
                            SoltanorApplication.userLocationListener.userLatLon,
                            address);
                    // Returning false leaves the map's default marker behaviour in place, which
                    // moves the camera to the marker and opens its info window.
                    return false;
                }
            });
        } else {
            Log.e(TAG, "onResume() getMap() is still returning null even after waiting for it!");
        }
    }
}
