/*
 * Runs the hospital locator screen. It hosts the toggle, search, list and map fragments, turns a
 * typed address or the device location into a coordinate, and asks for active hospitals within a
 * configured radius of that coordinate. Address searches geocode on an AsyncTask and send the
 * range request from it, while location searches send the request directly. Both paths end in the
 * range-response callback, which computes distances on a HospitalDistanceFinder, sorts and caches
 * the hospitals, and then picks the ViewAnimator child. The fields address, mLastSearchedLatLng,
 * mHospitals and mShowList carry state between these steps.
 */
package com.soltanor.bpht.hospital2;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.petware.hospital.GetAllActiveHospitalsWithInRangeListener;
import com.soltanor.bpht.library.petware.hospital.GetAllActiveHospitalsWithinRangeParams;
import com.soltanor.bpht.library.petware.hospital.GetAllActiveHospitalsWithinRangeRequest;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

public class HospitalLocatorActivity2 extends SoltanorNavigationActivity implements HospitalClickListener,
        GetAllActiveHospitalsWithInRangeListener, HospitalToggleFragment.ResultToggleListener, HospitalSearchFragment.HospitalSearchEntryListener {
    /**
     * Extra keys shared with the fragments and the details screen; the address key is also read
     * back from the details screen's result data.
     */
    public static final String KEY_PARAMS_ADDRESS = "KEY_PARAMS_ADDRESS";
    public static final String KEY_PARAMS_SEARCH_LAT = "KEY_PARAMS_SEARCH_LAT";
    public static final String KEY_PARAMS_SEARCH_LON = "KEY_PARAMS_SEARCH_LON";
    public static final String KEY_PARAMS_HOSPITAL = "KEY_PARAMS_HOSPITAL";
    public static final String KEY_PARAMS_HOSPITAL_LAT = "KEY_PARAMS_HOSPITAL_LAT";
    public static final String KEY_PARAMS_HOSPITAL_LON = "KEY_PARAMS_HOSPITAL_LON";
    public static final String KEY_PARAMS_HOSP_LAT_LNG_MAP = "KEY_PARAMS_HOSP_LAT_LNG_MAP";
    public static final String KEY_PARAMS_SHOW_LIST = "KEY_PARAMS_SHOW_LIST";
    public static final String KEY_PARAMS_HOSPITALS = "KEY_PARAMS_HOSPITALS";
    /**
     * Result codes the details screen may return: 1 starts a new address search in list mode, 2
     * starts a device-location search in map mode, and 3 shows the cached results in the map
     * without searching again.
     */
    public static final int RESULT_CODE_SEARCH_LIST = 1;
    public static final int RESULT_CODE_SEARCH_MAP = 2;
    public static final int RESULT_CODE_RECENTER_MAP = 3;
    public static final String IS_MY_HOSPITAL = "myHospital";


    /**
     * Search radius in miles, used when the app settings give no usable value; the no-results text
     * states it in miles.
     */
    public static final double DEFAULT_RADIUS = 50.0;
    /**
     * Shares the value 1 with RESULT_CODE_SEARCH_LIST, but one is compared against requestCode and
     * the other against resultCode, so they do not clash.
     */
    public static final int REQUEST_CODE_OPEN_DETAILS = 1;

    private AppSettings mAppSettings;
    /**
     * Overwritten in onCreate when the app settings hold a parseable number; sent with every range
     * request.
     */
    private double searchRadius = DEFAULT_RADIUS;

    /**
     * Last searched address, or null for a device-location search; handed to the list and map
     * together with the results.
     */
    private String address = null;
    private HospitalDistanceFinder distanceFinder;
    private CustomTextView tvNoResults;
    private ViewAnimator vaSearchResults;
    private HospitalSearchFragment mSearchFragment;
    private HospitalToggleFragment mToggleFragment;
    /**
     * Point that distances are measured from; location searches set it before the request, address
     * searches only after geocoding finishes.
     */
    private LatLng mLastSearchedLatLng;
    /**
     * Sorted results of the latest completed response; showResults treats null or empty as no
     * results.
     */
    private ArrayList<Hospital> mHospitals = new ArrayList<Hospital>();
    private HospitalListFragment mListFragment;
    private HospitalListMapFragment mMapFragment;
    /**
     * Geocoding task of the latest address search, kept so onPause can cancel it.
     */
    private AsyncTask<String, Integer, LatLng> task;
    /**
     * True shows results as a list, false as a map; taken from the launch extras and defaulting to
     * list.
     */
    boolean mShowList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.orange_secondary)));

        FragmentManager fragmentManager = getFragmentManager();
        Bundle args = getIntent().getExtras();

        // With no extras the screen starts in list mode and searches by device location.
        if(args != null) {
            address = args.getString(HospitalLocatorActivity2.KEY_PARAMS_ADDRESS, null);
            mShowList = args.getBoolean(HospitalLocatorActivity2.KEY_PARAMS_SHOW_LIST, true);
        }

        // Each fragment is put into its container with replace. Commits run later, so fragment
        // views may not exist yet when the searches below start.
        mToggleFragment = new HospitalToggleFragment();
        Bundle toggleArgs = new Bundle();
        toggleArgs.putBoolean(HospitalToggleFragment.KEY_ARG_SHOW_LIST_SELECTED, mShowList);
        mToggleFragment.setArguments(toggleArgs);
        fragmentManager.beginTransaction().replace(R.id.layout_toggle, mToggleFragment).commit();

        mSearchFragment = new HospitalSearchFragment();
        Bundle searchArgs = new Bundle();
        searchArgs.putString(HospitalLocatorActivity2.KEY_PARAMS_ADDRESS, address);
        mSearchFragment.setArguments(searchArgs);
        fragmentManager.beginTransaction().replace(R.id.layout_search, mSearchFragment).commit();

        mListFragment = new HospitalListFragment();
        fragmentManager.beginTransaction().replace(R.id.layout_results_list, mListFragment).commit();

        mMapFragment = new HospitalListMapFragment();
        fragmentManager.beginTransaction().replace(R.id.layout_results_map, mMapFragment).commit();

        SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(this);
        mAppSettings = dbHelper.getAppSettings();
        // Blank settings keep the 50-mile default. A value such as "25" gives 25.0, while "abc"
        // throws, is logged and also leaves 50.0.
        if(!StringUtils.isBlank(mAppSettings.getHospitalSearchRadius())) {
            try {
                searchRadius = Double.valueOf(mAppSettings.getHospitalSearchRadius());
            } catch(Exception e) {
                Log.e(TAG, "Failed to load hospital search radius, using default of " + DEFAULT_RADIUS + ", exception=" + e);
            }
        }

        // The views must be looked up before any search, because both search paths call
        // setDisplayedChild on vaSearchResults.
        grabUIComponents();
        initUIComponents();

        AnalyticsUtil.sendScreen(this, getResources().getString(R.string.screen_locations_appointments));
        // A launch address takes priority; otherwise the device location is used, which shows no
        // results at once if no fix is known yet.
        if(address != null) {
            performSearch(address);
        } else {
            searchByCurrentLocation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_locator2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only results from the details screen opened by onClick are handled; other request codes
        // stop after the superclass call.
        if(requestCode == HospitalLocatorActivity2.REQUEST_CODE_OPEN_DETAILS) {

            switch(resultCode) {
                case RESULT_CODE_SEARCH_LIST:
                    if(data != null) {
                        Bundle extras = data.getExtras();

                        // Without extras, the list-mode search is skipped and the screen keeps its
                        // current results.
                        if(extras != null) {
                            mShowList = true;
                            String address = extras.getString(KEY_PARAMS_ADDRESS, null);
                            performSearch(address);
                        }
                    }
                    break;
                case RESULT_CODE_SEARCH_MAP:
                    mShowList = false;
                    searchByCurrentLocation();
                    break;
                // Keeps the cached hospitals and only switches to the map view.
                case RESULT_CODE_RECENTER_MAP:
                    showResultsInMap();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resumes the shared location listener and searches from its current fix. If no fix is held at
     * the moment of the check, the no-results view is shown and no request is sent.
     */
    private void searchByCurrentLocation() {
        SoltanorApplication.userLocationListener.resume();
        if(SoltanorApplication.userLocationListener.userLatLon != null) {
            // Clearing the address means the response gives the list and map no address. The
            // search field is cleared too, so both reflect a location search.
            address = null;
            performSearch(SoltanorApplication.userLocationListener.userLatLon.latitude,
                    SoltanorApplication.userLocationListener.userLatLon.longitude);
            mSearchFragment.clearAddressField();
        }
        else {
            vaSearchResults.setDisplayedChild(SearchResultsStates.NO_RESULTS_VALUE);
        }
    }

    private void grabUIComponents() {
        vaSearchResults = (ViewAnimator) findViewById(R.id.va_search_results);
        tvNoResults = (CustomTextView) findViewById(R.id.tv_no_results);
    }

    /**
     * Starts in the progress view. The radius is cast to int for the message, so 12.7 reads as "12
     * miles".
     */
    private void initUIComponents() {
        vaSearchResults.setDisplayedChild(SearchResultsStates.IN_PROGRESS_VALUE);
        tvNoResults.setText("No results found within " + (int)searchRadius + " miles of search.");
    }

    /**
     * Shows progress, stores the address for the response handler and the search field, then
     * geocodes off the UI thread.
     */
    public void performSearch(final String address) {
        vaSearchResults.setDisplayedChild(SearchResultsStates.IN_PROGRESS_VALUE);
        this.address = address;
        mSearchFragment.setAddressField(address);

        task = new AsyncTask<String, Integer, LatLng>() {
            @Override
            protected LatLng doInBackground(String... values) {
                LatLng searchedLatLng = null;
                // Only one address is passed, so the loop runs once. With several values, the last
                // geocoded point would be returned and a request would go out for each value that
                // resolved.
                for(String value : values) {
                    searchedLatLng = LocationUtils.getLatLong(LocationUtils.getLocationInfo(value, TAG));

                    // An address that cannot be geocoded sends no request, leaving onPostExecute
                    // to show no results.
                    if(searchedLatLng != null){
                        GetAllActiveHospitalsWithinRangeParams params = new GetAllActiveHospitalsWithinRangeParams(
                                searchedLatLng.latitude, searchedLatLng.longitude, searchRadius);
                        // The activity is the response listener, so results come back through
                        // onGetAllActiveHospitalsWithInRangeResponse or its error counterpart.
                        GetAllActiveHospitalsWithinRangeRequest request = new GetAllActiveHospitalsWithinRangeRequest(
                                SoltanorDbHelper.getInstance(HospitalLocatorActivity2.this).getAppSettings(), params, HospitalLocatorActivity2.this, TAG);
                        SoltanorApplication.sendRequest(HospitalLocatorActivity2.this, request);
                    }

                }

                return searchedLatLng;
            }

            @Override
            protected void onPostExecute(LatLng searchedLatLng) {
                super.onPostExecute(searchedLatLng);
                // On success the view stays in progress until the range response arrives. The
                // point is stored here on the UI thread, after the request has already been sent
                // from doInBackground.
                if(searchedLatLng == null) {
                    vaSearchResults.setDisplayedChild(SearchResultsStates.NO_RESULTS_VALUE);
                } else {
                    mLastSearchedLatLng = searchedLatLng;
                }
            }
        };
        task.execute(address);
    }

    /**
     * Stores the point before sending the request, so the response handler measures distances from
     * it. The address and search field are left as the caller set them.
     */
    public void performSearch(double userLat, double userLon) {
        vaSearchResults.setDisplayedChild(SearchResultsStates.IN_PROGRESS_VALUE);
        this.mLastSearchedLatLng = new LatLng(userLat, userLon);
        GetAllActiveHospitalsWithinRangeParams params = new GetAllActiveHospitalsWithinRangeParams(
                userLat, userLon, searchRadius);
        GetAllActiveHospitalsWithinRangeRequest request = new GetAllActiveHospitalsWithinRangeRequest(
                SoltanorDbHelper.getInstance(this).getAppSettings(), params, this, TAG);
        SoltanorApplication.sendRequest(this, request);
    }

    @Override
    public void onClick(Hospital h, LatLng hospitalLatLng, LatLng searchLatLng, String searchAddress) {
        // Centers the map on the tapped hospital before opening its details.
        mMapFragment.moveCamera(hospitalLatLng);
        Bundle args = new Bundle();
        args.putSerializable(KEY_PARAMS_HOSPITAL, h);
        args.putBoolean(IS_MY_HOSPITAL, false);
        args.putString(KEY_PARAMS_ADDRESS, searchAddress);
        // A missing coordinate is sent as Double.MAX_VALUE, since a bundle double cannot hold
        // null.
        args.putDouble(KEY_PARAMS_HOSPITAL_LAT, hospitalLatLng != null ? hospitalLatLng.latitude : Double.MAX_VALUE);
        args.putDouble(KEY_PARAMS_HOSPITAL_LON, hospitalLatLng != null ? hospitalLatLng.longitude : Double.MAX_VALUE);
        args.putDouble(KEY_PARAMS_SEARCH_LAT, searchLatLng != null ? searchLatLng.latitude : Double.MAX_VALUE);
        args.putDouble(KEY_PARAMS_SEARCH_LON, searchLatLng != null ? searchLatLng.longitude : Double.MAX_VALUE);
        Intent intent = new Intent(this, HospitalDetailsActivity.class);

        intent.putExtras(args);
        // Started for a result so the details screen can trigger a new search or a re-center
        // through onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_OPEN_DETAILS);
    }

    @Override
    public void onGetAllActiveHospitalsWithInRangeResponse(ArrayList<Hospital> hospitals) {
        // Distances are measured from the searched point: the address's or the device's.
        final LatLng searchedLatLng = mLastSearchedLatLng;
        // The point and address are copied now, so a search started while distances are being
        // computed does not change what this batch is displayed with.
        final String searchedAddress = address;
        distanceFinder = new HospitalDistanceFinder(searchedLatLng, TAG) {
            @Override
            protected void onPostExecute(ArrayList<Hospital> hospitals) {
                super.onPostExecute(hospitals);
                // Orders by Hospital's own compareTo, then replaces the cached results before both
                // views are updated.
                Collections.sort(hospitals);
                mHospitals = hospitals;
                // The list also gets the finder's hospital-to-coordinate map from the completed
                // distance run.
                mListFragment.updateList(mHospitals, searchedLatLng, distanceFinder.getHospitalLatLngMap(), searchedAddress);
                mMapFragment.displayHospitals(mHospitals, searchedAddress, searchedLatLng);

                // Each hospital is saved to the local database on the UI thread before the view
                // switches.
                for(Hospital h : hospitals) {
                    SoltanorDbHelper.getInstance(HospitalLocatorActivity2.this).saveHospital(h);
                }
                showResults();
            }
        };
        // An empty response still runs the finder and ends in showResults, which then shows no
        // results.
        distanceFinder.execute(hospitals.toArray(new Hospital[hospitals.size()]));
    }

    /**
     * Chooses the list or map child from mShowList and syncs the toggle buttons; the analytics
     * screen is sent only when there are results.
     */
    private void showResults() {
        if (mHospitals != null && mHospitals.size() > 0) {
            if (mShowList)
                vaSearchResults.setDisplayedChild(SearchResultsStates.SHOWING_LIST_VALUE);
            else
                vaSearchResults.setDisplayedChild(SearchResultsStates.SHOWING_MAP_VALUE);
            mToggleFragment.showListSelected(mShowList);
            AnalyticsUtil.sendScreen(HospitalLocatorActivity2.this, getString(R.string.screen_hospital_locator));
        } else {
            vaSearchResults.setDisplayedChild(SearchResultsStates.NO_RESULTS_VALUE);
        }
    }

    @Override
    public void onGetAllActiveHospitalsWithInRangeErrorResponse(VolleyError error) {
        // The cached hospitals are kept, so a later toggle can still show the previous results.
        vaSearchResults.setDisplayedChild(SearchResultsStates.NO_RESULTS_VALUE);
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
    }

    @Override
    public void showResultsInMap() {
        mShowList = false;
        showResults();
    }

    @Override
    public void showResultsInList() {
        mShowList = true;
        showResults();
    }

    @Override
    public void onAddressSearch(String address) {
        performSearch(address);
    }

    @Override
    public void onUserLocSearch() {
        searchByCurrentLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling with interruption stops an unfinished geocode, and AsyncTask then skips
        // onPostExecute, so that task changes no view after the pause.
        if(task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Ordinals are used as ViewAnimator child indexes, so this order must match the child order of
     * va_search_results: IN_PROGRESS is child 0 and NO_RESULTS is child 3.
     */
    public enum SearchResultsStates {
        IN_PROGRESS,
        SHOWING_LIST,
        SHOWING_MAP,
        NO_RESULTS,
        CANCELED;

        public static final int IN_PROGRESS_VALUE = IN_PROGRESS.ordinal();
        public static final int SHOWING_LIST_VALUE = SHOWING_LIST.ordinal();
        public static final int SHOWING_MAP_VALUE = SHOWING_MAP.ordinal();
        public static final int NO_RESULTS_VALUE = NO_RESULTS.ordinal();
        public static final int CANCELLED_VALUE = CANCELED.ordinal();
    }
}
