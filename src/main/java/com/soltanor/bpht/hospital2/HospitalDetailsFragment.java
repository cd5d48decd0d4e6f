/*
 * Shows the name, distance, address, phone and weekly hours of one hospital, with buttons to dial
 * it, open directions in the Maps app and start an appointment request. parseParams picks one of
 * two paths. With the "myHospital" argument the hospital is read from the local database, or
 * fetched through a client request and then a hospital request when none is stored. Otherwise the
 * hospital, address and coordinates come from saved state or the fragment arguments. Both paths
 * end in initUIComponents, which fills the views and moves the ViewAnimator from its loading child
 * to its details child, and onPause cancels the tagged client and hospital requests together.
 */
package com.soltanor.bpht.hospital2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.event.UserLocationListener;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.petware.client.GetClientListener;
import com.soltanor.bpht.library.petware.client.GetClientParams;
import com.soltanor.bpht.library.petware.client.GetClientRequest;
import com.soltanor.bpht.library.petware.client.GetClientResponse;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.Utils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class HospitalDetailsFragment extends SoltanorFragment {
    /**
     * Ordinals serve as ViewAnimator child indices: loading is 0 and loaded is 1, so
     * initUIComponents shows the second child once the details are filled.
     */
    private enum LoadingStates {
        LOADING,
        LOADED;
        public static final int loading = LOADING.ordinal();
        public static final int loaded = LOADED.ordinal();
    }

    protected static final String GOOGLE_MAPS_BASE_URL = "http://maps.google.com/maps";
    /**
     * Passed to the client and hospital requests and to the distance finder in getHospital;
     * onPause cancels every request carrying it in one call.
     */
    private static final String VOLLEY_TAG = HospitalDistanceFinder.class.getSimpleName();

    /**
     * Set only after a hospital download; the finder built in initUIComponents is a separate local
     * and is never stored here.
     */
    private HospitalDistanceFinder distanceFinder;
    /**
     * Read from the "myHospital" argument, and false when there are no arguments. It picks the
     * database/network path in parseParams and the title and heading in initUIComponents.
     */
    private boolean isMyHospital;
    protected String address;
    protected Hospital hospital;
    /**
     * Stays null unless both hospital coordinates were supplied on the argument path.
     */
    protected LatLng hospitalLatLon;
    /**
     * Origin for the distance after a hospital download; null means the user's current location is
     * used instead.
     */
    protected LatLng searchLatLng;
    private FrameLayout hospitalMapWrapper;
    private ViewAnimator vaStates;
    protected CustomTextView errorMsg;
    /**
     * Application-wide listener shared with other screens; this fragment pauses and resumes it and
     * reads its last user position.
     */
    protected UserLocationListener userLocationListener;

    protected LinearLayout llHospitalDetails;
    protected RelativeLayout btnAddressCall;
    protected RelativeLayout btnCall;

    protected CustomTextView txtLastSoltanorHeading;
    protected CustomTextView txtHospitalName;
    protected CustomTextView txtDistance;
    protected CustomTextView txtStreetAddr1;
    protected CustomTextView txtCityStateZip;
    protected CustomTextView txtPhone;
    protected CustomTextView txtMonHours;
    protected CustomTextView txtTuesHours;
    protected CustomTextView txtWedsHours;
    protected CustomTextView txtThursHours;
    protected CustomTextView txtFriHours;
    protected CustomTextView txtSatHours;
    protected CustomTextView txtSunHours;
    protected CustomTextView btnDirections;
    protected CustomTextView btnRequestAppt;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hospital_details2, container, false);
        userLocationListener = SoltanorApplication.userLocationListener;

        // grab UI components
        grabUIComponents(view);

        // parse arguments
        parseParams(savedInstanceState, view);

        return view;
    }

    /**
     * Runs after grabUIComponents because it may call initUIComponents at once, which needs every
     * view already looked up.
     */
    private void parseParams(Bundle savedInstanceState, View view) {
        isMyHospital = getArguments() != null && getArguments().getBoolean("myHospital", false);
        if (isMyHospital) {
            // No search address applies on this path.
            address = "";

            SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
            // A stored hospital lets the screen render at once with no network call.
            hospital = db.getLastVisitedHospital();
            if (hospital == null) {
                Client client = db.getClient();
                // Always refreshes the client from the server; its response saves the client and
                // then requests that client's last hospital.
                getClient(view);
                // When a client is already stored, its last hospital is requested straight away as
                // well, alongside the client refresh.
                if (client != null) {
                    // Get Hospital Info
                    getHospital(client.getLastHospitalVisited(), view);
                }
            } else {
                initUIComponents(view);
            }

            AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_my_hospital));
        } else {
            // Bundle Params
            if (savedInstanceState != null && savedInstanceState.getString("KEY_PARAMS_ADDRESS") != null) {
                // Saved state wins over arguments. If neither holds the key, address is left
                // unchanged.
                address = savedInstanceState.getString("KEY_PARAMS_ADDRESS");
            } else if (getArguments() != null) {
                address = getArguments().getString("KEY_PARAMS_ADDRESS");
            }

            // onSaveInstanceState writes only this key, so on recreation the address and all
            // coordinates fall through to the arguments.
            if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL") != null) {
                hospital = (Hospital) savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL");
            } else if (getArguments() != null) {
                hospital = (Hospital) getArguments().getSerializable("KEY_PARAMS_HOSPITAL");
            }

            // Double.MAX_VALUE marks a coordinate as absent, since no real latitude or longitude
            // reaches it.
            double hospLat = Double.MAX_VALUE;
            if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL_LAT") != null) {
                hospLat = (Double) savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL_LAT");
            } else if (getArguments() != null && getArguments().getSerializable("KEY_PARAMS_HOSPITAL_LAT") != null) {
                hospLat = (Double) getArguments().getSerializable("KEY_PARAMS_HOSPITAL_LAT");
            }

            double hospLon = Double.MAX_VALUE;
            if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL_LON") != null) {
                hospLon = (Double) savedInstanceState.getSerializable("KEY_PARAMS_HOSPITAL_LON");
            } else if (getArguments() != null && getArguments().getSerializable("KEY_PARAMS_HOSPITAL_LON") != null) {
                hospLon = (Double) getArguments().getSerializable("KEY_PARAMS_HOSPITAL_LON");
            }

            // A point is built only when both coordinates are present; one missing gives null,
            // never a half-filled point.
            if (hospLat != Double.MAX_VALUE && hospLon != Double.MAX_VALUE) {
                hospitalLatLon = new LatLng(hospLat, hospLon);
            } else {
                hospitalLatLon = null;
            }

            double searchLat = Double.MAX_VALUE;
            if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_PARAMS_SEARCH_LAT") != null) {
                searchLat = (Double) savedInstanceState.getSerializable("KEY_PARAMS_SEARCH_LAT");
            } else if (getArguments() != null) {
                if (getArguments().getSerializable("KEY_PARAMS_SEARCH_LAT") != null) {
                    searchLat = (Double) getArguments().getSerializable("KEY_PARAMS_SEARCH_LAT");
                } else {
                    // A missing search key in existing arguments becomes 0.0, unlike the hospital
                    // coordinates. So with arguments present and the keys absent, searchLatLng
                    // becomes (0,0); it is null only when there are no arguments and saved state
                    // lacks the key.
                    searchLat = 0.0;
                }
            }

            double searchLon = Double.MAX_VALUE;
            if (savedInstanceState != null && savedInstanceState.getSerializable("KEY_PARAMS_SEARCH_LON") != null) {
                searchLon = (Double) savedInstanceState.getSerializable("KEY_PARAMS_SEARCH_LON");
            } else if (getArguments() != null) {

                if (getArguments().getSerializable("KEY_PARAMS_SEARCH_LON") != null) {
                    searchLon = (Double) getArguments().getSerializable("KEY_PARAMS_SEARCH_LON");
                } else {
                    searchLon = 0.0;
                }
            }

            if (searchLat != Double.MAX_VALUE && searchLon != Double.MAX_VALUE) {
                searchLatLng = new LatLng(searchLat, searchLon);
            } else {
                searchLatLng = null;
            }

            // Fills the views from the hospital found above; initUIComponents dereferences it, so
            // it must not be null here.
            initUIComponents(view);

            // send screen name
            String hospitalID;
            if (hospital != null) {
                hospitalID = String.valueOf(hospital.getAlternateHospitalID());
            } else {
                // Placeholder ID for the analytics screen name when no hospital was passed.
                hospitalID = "XXX";
            }
            // For example, an alternate ID of 123 gives a screen name ending in " - 123".
            AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_hospital_details) + " - " + hospitalID);
        }
    }

    /**
     * Only looks views up and sets no content or listeners; initUIComponents does that later.
     */
    private void grabUIComponents(View view) {
        vaStates = (ViewAnimator) view.findViewById(R.id.va_states);
        llHospitalDetails = (LinearLayout) view.findViewById(R.id.ll_hospital_details);
        errorMsg = (CustomTextView) view.findViewById(R.id.error_message);
        txtLastSoltanorHeading = (CustomTextView) view.findViewById(R.id.txt_last_location);
        txtHospitalName = (CustomTextView) view.findViewById(R.id.hospital_details_name);
        txtDistance = (CustomTextView) view.findViewById(R.id.distance);
        txtStreetAddr1 = (CustomTextView) view.findViewById(R.id.details_street_addr1);
        txtCityStateZip = (CustomTextView) view.findViewById(R.id.details_city_state_zip);
        txtPhone = (CustomTextView) view.findViewById(R.id.details_phone_number);
        txtMonHours = (CustomTextView) view.findViewById(R.id.monday_hours);
        txtTuesHours = (CustomTextView) view.findViewById(R.id.tuesday_hours);
        txtWedsHours = (CustomTextView) view.findViewById(R.id.wednesday_hours);
        txtThursHours = (CustomTextView) view.findViewById(R.id.thursday_hours);
        txtFriHours = (CustomTextView) view.findViewById(R.id.friday_hours);
        txtSatHours = (CustomTextView) view.findViewById(R.id.saturday_hours);
        txtSunHours = (CustomTextView) view.findViewById(R.id.sunday_hours);
        btnAddressCall = (RelativeLayout) view.findViewById(R.id.layout_btn_address_call);
        btnCall = (RelativeLayout) view.findViewById(R.id.btn_call);
        btnDirections = (CustomTextView) view.findViewById(R.id.btn_get_directions);
        btnRequestAppt = (CustomTextView) view.findViewById(R.id.btn_request_appt);
    }

    /**
     * Needs a non-null hospital and an attached activity, because the title, typeface span and
     * intents all use getActivity(). It is called from parseParams directly, or from the distance
     * finder callback after a download.
     */
    private void initUIComponents(View view) {
        // -------- Action Bar
        SpannableString s = new SpannableString(getString(isMyHospital ? R.string.fragment_my_hospital : R.string.fragment_hospital_details));
        // Applies the custom font across the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        // The last-visited heading is shown only on the my-hospital path.
        txtLastSoltanorHeading.setVisibility(isMyHospital ? View.VISIBLE : View.GONE);

        // populate hospital details
        txtHospitalName.setText(hospital.getName());
        // A distance computed earlier, such as by a search, is shown as it is. Null or the
        // MAX_VALUE sentinel means none is known, so one is computed in the background.
        if (hospital.getDistanceFromSearch() != null
                && hospital.getDistanceFromSearch() != Double.MAX_VALUE) {
            String formattedDistance = LocationUtils.formatDistance(hospital);
            txtDistance.setText(formattedDistance);
        } else { // no known distance yet, calculate it from the user's location
            ArrayList<Hospital> hospitalList = new ArrayList<>();
            hospitalList.add(hospital);
            // Measures from the user's last known location on a background task; the details below
            // are filled without waiting for it.
            HospitalDistanceFinder distanceFinder = new HospitalDistanceFinder(SoltanorApplication.userLocationListener.userLatLon, SoltanorNavigationActivity.TAG) {
                @Override
                protected void onPostExecute(ArrayList<Hospital> hospitals) {
                    super.onPostExecute(hospitals);
                    try {
                        // An empty result list throws here and is only logged, so the distance
                        // text keeps whatever it already showed.
                        Hospital hospital = hospitals.get(0);
                        txtDistance.setText(LocationUtils.formatDistance(hospital));
                    } catch (IndexOutOfBoundsException e) {
                        Log.w(SoltanorNavigationActivity.TAG, "Wasn't able to calculate distance for hospital.");
                    }
                }
            };
            distanceFinder.execute(hospitalList.toArray(new Hospital[hospitalList.size()]));
        }

        txtStreetAddr1.setText(hospital.getStreetAddress1());
        // city, state zip
        StringBuilder csz = new StringBuilder(String.valueOf(hospital.getCity())).append(", ").append(hospital.getState()).append(" ").append(hospital.getZip());
        // String.valueOf and StringBuilder.append write "null" for a missing part. For example,
        // city Austin, state TX and zip 78701 give "Austin, TX 78701".
        txtCityStateZip.setText(csz.toString());
        // The phone number is shown formatted; the call listener below reads this formatted text
        // back.
        txtPhone.setText(PhoneNumberUtils.formatNumber(hospital.getPhoneNumber()));

        // Each day's open and close hours go through the same conversion into one display string.
        txtMonHours.setText(Utils.convertWorkHours(hospital.getMondayOpenHour(), hospital.getMondayCloseHour()));
        txtTuesHours.setText(Utils.convertWorkHours(hospital.getTuesdayOpenHour(), hospital.getTuesdayCloseHour()));
        txtWedsHours.setText(Utils.convertWorkHours(hospital.getWednesdayOpenHour(), hospital.getWednesdayCloseHour()));
        txtThursHours.setText(Utils.convertWorkHours(hospital.getThursdayOpenHour(), hospital.getThursdayCloseHour()));
        txtFriHours.setText(Utils.convertWorkHours(hospital.getFridayOpenHour(), hospital.getFridayCloseHour()));
        txtSatHours.setText(Utils.convertWorkHours(hospital.getSaturdayOpenHour(), hospital.getSaturdayCloseHour()));
        txtSunHours.setText(Utils.convertWorkHours(hospital.getSundayOpenHour(), hospital.getSundayCloseHour()));

        // listeners
        View.OnClickListener callClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user places
                // the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The same displayed string is both dialled and sent as the analytics event label.
                String phoneNumber = txtPhone.getText().toString();
                intent.setData(Uri.parse("tel:" +phoneNumber));
                startActivity(intent);

                // analytics
                AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_click_to_call), getString(R.string.action_call), phoneNumber);
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        };
        txtPhone.setVisibility(View.VISIBLE);
        txtPhone.setOnClickListener(callClickListener);
        // The phone text and the call button share one listener.
        btnCall.setOnClickListener(callClickListener);
        // The combined address/call button is hidden; calls go through the phone text and the
        // separate call button.
        btnAddressCall.setVisibility(View.GONE);

        btnDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String address = LocationUtils.getStrAddress(hospital);
                String encodedAddress = Uri.encode(address);
                // geo:0,0 with a q parameter asks the map app to search for the address instead of
                // showing fixed coordinates. Encoding keeps spaces and commas from breaking the
                // URI.
                String url = "geo:0,0?q=" + encodedAddress;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(0);
                // Naming the Maps activity explicitly skips the app chooser; if that app is not
                // installed, startActivity throws ActivityNotFoundException.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });

        // request appt button
        btnRequestAppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppointmentRequestActivity.class);
                Bundle args = new Bundle();
                // Passes a color resource ID, not a color value, and the hospital's own ID rather
                // than the alternate ID used in analytics.
                args.putInt("KEY_ARG_ACTION_BAR_COLOR", R.color.orange_secondary);
                args.putInt("KEY_ARG_HOSPITAL_ID", hospital.getHospitalID());
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // Error paths never reach this line, so after a failed request the loading child stays
        // displayed.
        vaStates.setDisplayedChild(LoadingStates.loaded);
    }

    public void onPause() {
        super.onPause();
        // Cancelling every request tagged VOLLEY_TAG stops pending client and hospital responses
        // from being delivered after the pause. A running distance finder is not cancelled here.
        userLocationListener.pause();
        SoltanorApplication.mRequestQueue.cancelAll(VOLLEY_TAG);
    }

    public void onResume() {
        super.onResume();
        // Restarts the location updates paused in onPause.
        userLocationListener.resume();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the hospital is saved, even when it is null; parseParams reads the address and
        // coordinates from the arguments again on recreation.
        outState.putSerializable("KEY_PARAMS_HOSPITAL", hospital);
    }

    /**
     * Get the full client.
     */
    private void getClient(final View view) {
        // The response saves the fresh client to the database before requesting its last hospital,
        // so the client is stored even if that second request fails.
        GetClientListener l = new GetClientListener() {
            @Override
            public void onGetClientResponse(GetClientResponse response) {

                Client client = response.getClient();
                SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
                db.saveClient(client);

                // Get Hospital Info
                getHospital(client.getLastHospitalVisited(), view);
            }

            @Override
            public void onGetClientErrorResponse(VolleyError error) {
                String errorMessage = getString(R.string.client_load_failed_msg);
                // Stops the activity's indeterminate progress indicator.
                getActivity().setProgressBarIndeterminateVisibility(false);

                // A parsed server message, when present and not empty, replaces the generic text
                // in the log only; the user always sees the generic server error.
                String volleyErrorMessage = VolleyUtil.parseErrorMessages(error);
                if (volleyErrorMessage != null && !volleyErrorMessage.isEmpty()) {
                    errorMessage = volleyErrorMessage;
                }
                Log.e(SoltanorNavigationActivity.TAG, errorMessage);
                errorMsg.setText(getString(R.string.error_server_communication));
            }
        };

        // The token and client ID come from stored credentials, and the token goes into both the
        // params and the request.
        String token = CredentialUtils.getToken(getActivity());
        String clientId = CredentialUtils.getClientId(getActivity());
        GetClientParams params = new GetClientParams(token, clientId);
        AppSettings as = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();
        GetClientRequest clientRequest = new GetClientRequest(as, params, l, token, VOLLEY_TAG);
        SoltanorApplication.sendRequest(getActivity(), clientRequest);
    }

    /**
     * Get hospital details for my hospital by hospitalId.
     */
    private void getHospital(int lastHospitalVisited, final View view) {
        GetHospitalListener l = new GetHospitalListener() {
            public void onGetHospitalResponse(GetHospitalResponse response) {

                // The downloaded hospital is kept at once, and replaced below by the distance
                // finder's first result.
                hospital = response.getHospital();

                // get distance for hospital
                LatLng lng = (searchLatLng != null) ? searchLatLng : userLocationListener.userLatLon;
                // Distance is measured from the search point when one was set, else from the
                // user's current location. parseParams never sets searchLatLng on the my-hospital
                // path, so there the user's location is used.
                distanceFinder = new HospitalDistanceFinder(lng, VOLLEY_TAG) {
                    @Override
                    protected void onPostExecute(ArrayList<Hospital> hospitals) {
                        super.onPostExecute(hospitals);
                        // The first result replaces the field and is saved as the last visited
                        // hospital, so the next my-hospital visit finds it in parseParams and
                        // skips the download.
                        hospital = hospitals.get(0);

                        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
                        db.saveLastVisitedHospital(hospital);

                        // Setup UI
                        initUIComponents(view);
                    }
                };
                distanceFinder.execute(hospital);
            }

            @Override
            public void onGetHospitalErrorResponse(VolleyError error) {

                final String errorString = getString(R.string.last_hospital_load_failed_msg);
                getActivity().setProgressBarIndeterminateVisibility(false);
                errorMsg.setText(getString(R.string.error_server_communication));
                // Logs the most specific detail available: reasons parsed from the response body,
                // else the status code, else the error's text, else the bare message.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    ErrorResponseMap errorResponseMap = null;
                    try {
                        // The body bytes are decoded with the platform default charset; JSON that
                        // fails to parse is caught, and the status code is logged instead.
                        errorResponseMap = GsonFactory.createGson().fromJson(new String(error.networkResponse.data), ErrorResponseMap.class);
                    } catch (RuntimeException e) {
                        Log.w(SoltanorNavigationActivity.TAG, "Could not parse hospital error response.");
                    }
                    Log.e(SoltanorNavigationActivity.TAG, errorString + (errorResponseMap != null ? errorResponseMap.getErrorReasons() : error.networkResponse.statusCode));
                } else if (error != null && error.networkResponse != null) {
                    Log.e(SoltanorNavigationActivity.TAG, errorString + error.networkResponse.statusCode);
                } else if (error != null) {
                    Log.e(SoltanorNavigationActivity.TAG, errorString + error.toString());
                } else {
                    Log.e(SoltanorNavigationActivity.TAG, errorString);
                }
            }
        };

        // Built from the stored app settings and the token, and tagged so onPause can cancel it.
        GetHospitalParams params = new GetHospitalParams(lastHospitalVisited);
        String token = CredentialUtils.getToken(getActivity());
        AppSettings as = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();
        GetHospitalRequest hospitalRequest = new GetHospitalRequest(as, params, l, token, VOLLEY_TAG);
        SoltanorApplication.sendRequest(getActivity(), hospitalRequest);
    }
}
