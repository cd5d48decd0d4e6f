/*
 * Shows hospital search results in a ListView or, when there are none, an error message that names
 * the search radius in miles. The owning activity must implement HospitalClickListener, which
 * onAttach checks; tapping a row passes the hospital, its lat/lon from the map, the search lat/lon
 * and the search address to that activity. updateList stores the list, map and address in fields,
 * which onSaveInstanceState writes to the bundle and onCreateView reads back when the fragment is
 * recreated.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment for the hospital list view.
 *
 *
 */
public class HospitalListFragment extends SoltanorFragment {
    /** The list of hospitals*/
    private ArrayList<Hospital> mHospitals;

    /** The TextView for our error message*/
    private CustomTextView mTextViewErrorMessage;

    /** The ListView for displaying our list of hospitals*/
    private ListView mHospitalListView;

    /** The map of hospital to lat/lon*/
    private HashMap<Hospital, LatLng> mHospitalLatLngMap;

    /** The activity for our fragment*/
    private Activity mActivity;

    /** The hospital click listener*/
    private HospitalClickListener hcl;

    /** The adapter for our list view*/
    private HospitalListAdapter hospitalListAdapter;

    /** Our address from our search*/
    private String mAddress;

    /**
     * Inflates the layout and keeps the list and error views for updateList, which shows exactly
     * one of the two.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_hospital_list, container, false);

        mHospitalListView = (ListView)view.findViewById(R.id.hospitalList);
        mTextViewErrorMessage = (CustomTextView)view.findViewById(R.id.tv_error_message);


        // The bundle is null on first creation; afterwards the three values come back under the
        // same keys onSaveInstanceState writes, and a missing address falls back to the default
        // given here.
        if(savedInstanceState != null) {
            mHospitals = (ArrayList<Hospital>)savedInstanceState.getSerializable("KEY_PARAMS_HOSPITALS");
            mHospitalLatLngMap = (HashMap<Hospital, LatLng>)savedInstanceState.getSerializable("KEY_PARAMS_HOSP_LAT_LNG_MAP");
            mAddress = savedInstanceState.getString("KEY_PARAMS_ADDRESS", "");
        }

        return view;
    }

    /**
     * Update our list of hospitals
     *
     * @param hospitalsList The updated list of hospitals
     * @param searchLatLon The lat/lon of our user
     * @param hospitalLatLngHashMap The hospital to lat/lon map
     * @param address The address from our search
     */
    public void updateList(ArrayList<Hospital> hospitalsList,
                           final LatLng searchLatLon,
                           HashMap<Hospital, LatLng> hospitalLatLngHashMap,
                           final String address) {
        // While the fragment is detached getActivity returns null, so the whole update is skipped
        // and the stored fields keep their old values.
        if(this.getActivity() != null) {
            mHospitals = hospitalsList;
            mHospitalLatLngMap = hospitalLatLngHashMap;
            mAddress = address;

            // A null list and an empty list both take the error branch.
            if (hospitalsList != null && hospitalsList.size() > 0) {
                mTextViewErrorMessage.setVisibility(View.GONE);
                mHospitalListView.setVisibility(View.VISIBLE);

                // The adapter is built once on the first non-empty list and reused after that;
                // later lists are handed to it instead of replacing it.
                if (hospitalListAdapter == null) {
                    hospitalListAdapter = new HospitalListAdapter(this.getActivity(), hospitalsList);
                    mHospitalListView.setAdapter(hospitalListAdapter);
                }
                else {
                    hospitalListAdapter.updateDataList(hospitalsList);
                }


                // The listener is replaced on each update so it captures this call's searchLatLon;
                // mHospitals and mAddress are read when the row is tapped, not when the listener
                // is set.
                mHospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // The row position indexes mHospitals directly, so it relies on that list
                        // having the same order as the adapter's rows.
                        Hospital h = mHospitals.get(position);
                        // The lookup depends on Hospital's equals and hashCode matching the keys
                        // put in the map, and yields null for a hospital that has no entry.
                        LatLng hospitalLatLon = mHospitalLatLngMap.get(h);
                        hcl.onClick(h, hospitalLatLon, searchLatLon, mAddress);
                    }

                });
            } else {
                // the list either has no hospitals, or it is null
                mHospitalListView.setVisibility(View.GONE);
                mTextViewErrorMessage.setVisibility(View.VISIBLE);

                // show the search radius
                double searchRadius = 50.0; // set the default just in case
                AppSettings settings = SoltanorDbHelper.getInstance(this.getActivity()).getAppSettings();
                // A blank setting keeps the default of 50; a value that fails to parse is logged
                // and also leaves 50.
                if (!StringUtils.isBlank(settings.getHospitalSearchRadius())) {
                    try {
                        searchRadius = Double.valueOf(settings.getHospitalSearchRadius());
                    }catch (Exception e){
                        Log.e(SoltanorNavigationActivity.TAG, "Failed to load hospital search radius, using default of " + searchRadius + ", exception=" + e);
                    }
                }

                // The cast drops the fraction, so a setting of 25.9 is shown as 25 miles.
                int searchRadiusInt = (int)searchRadius;
                mTextViewErrorMessage.setText("No results found within " + searchRadiusInt + " miles of search.");
            }
        }
    }

    /**
     * The keys here must match the ones read in onCreateView, and both the list and the map go
     * into the bundle as Serializable values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_PARAMS_HOSPITALS", mHospitals);
        outState.putSerializable("KEY_PARAMS_HOSP_LAT_LNG_MAP", mHospitalLatLngMap);
        outState.putString("KEY_PARAMS_ADDRESS", mAddress);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing here, at attach time, means the click handlers can call hcl without a null
        // check.
        if (!(activity instanceof HospitalClickListener)) {
            throw new RuntimeException("Activity must be an instance of "
                    + HospitalClickListener.class.getSimpleName());
        }
        this.hcl = (HospitalClickListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The span covers the whole title, from index 0 to its length, so all of it uses the named
        // font; it is set again on every resume.
        SpannableString s = new SpannableString(getString(R.string.fragment_hospital_locator));
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);
    }

}
