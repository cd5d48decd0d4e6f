package com.soltanor.bpht.utils;

import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    /**
     * Shown in place of the number when a hospital's distance is unknown.
     */
    public final static String NO_FORMATTED_DISTANCE = "-.--";

    private final static String TAG = LocationUtils.class.getSimpleName();

    /**
     * Mean Earth radius in kilometres, used by the haversine formula below.
     */
    private final static int EARTH_RADIUS_KM = 6371;
    private final static double KM_TO_MILES_MULTIPLIER = 0.621371;

    /**
     * Parse out the address fields that we have. If it's not blank, append it to the new String.
     * Any field that's blank, skip it.
     *
     * @param hospital The hospital object we grabbed from the db.
     * @return A formatted string representing the street address that can be searched
     *      from Google maps.
     */
    public static String getStrAddress(Hospital hospital) {
        // A null hospital gives "". Each separator follows its own field, so a missing zip leaves
        // a trailing space and a missing state and zip leave a trailing ", ".
        StringBuilder strAddress = new StringBuilder();
        if (hospital != null) {
            if (!(StringUtils.isBlank(hospital.getStreetAddress1()))) {
                strAddress.append(hospital.getStreetAddress1() + ", ");
            }
            if (!(StringUtils.isBlank(hospital.getCity()))) {
                strAddress.append(hospital.getCity() + ", ");
            }
            if (!(StringUtils.isBlank(hospital.getState()))) {
                strAddress.append(hospital.getState() + " ");
            }
            if (!(StringUtils.isBlank(hospital.getZip()))) {
                strAddress.append(hospital.getZip());
            }
        }

        return strAddress.toString();
    }

    /**
     * Asks Google to geocode the given address and blocks until the request has finished.
     *
     * @param address A street address.
     * @param volleyTag Tag for the request and its log output.
     * @return A JSONObject that contains the latitude and longitude for the given address, or null.
     */
    public static JSONObject getLocationInfo(String address, final String volleyTag) {
        // The whole address is percent-encoded so it stays a single query parameter value.
        final String formattedAddress = Uri.encode(address);

        final AtomicBoolean requestComplete = new AtomicBoolean(false);
        final JSONObjectWrapper wrapper = new JSONObjectWrapper();
        // Starts at 1 because the request queued below is the first attempt; with maxAttempts 5
        // there are at most four retries.
        final AtomicInteger attemptCount = new AtomicInteger(1);
        final int maxAttempts = 5;

        SoltanorApplication.mRequestQueue.add(
                buildLatLngRequest(
                        requestComplete,
                        maxAttempts,
                        attemptCount,
                        wrapper,
                        formattedAddress,
                        volleyTag));

        // Volley delivers listener callbacks on the main thread by default, so calling this from
        // the main thread would never see the flag set. An interrupt does not end the wait.
        while (!requestComplete.get()) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException ie) {
                // No need to log at this time
            }
        }

        // Null when every attempt failed or the response body was not valid JSON.
        return wrapper.jsonObject;
    }

    /**
     * Creates the request to Google to get lat/lon info; on failure it schedules a new request
     * until the maximum number of attempts is reached.
     *
     * @param requestComplete Set once a response arrives or all attempts have failed.
     * @param maxAttempts How many times to try to make this request.
     * @param attemptCount How many times we've already tried.
     * @param wrapper The object that will "live in" the caller of the initial method, get updated
     *                as it's passed down recursively as the request is active until we know our
     *                request is complete and we can use our wrapper in place of an actual JSONObject.
     * @param formattedAddress The address formatted for Google.
     * @param volleyTag Tag for the request and its log output.
     * @return The request, ready to be queued.
     */
    static StringRequest buildLatLngRequest(
            final AtomicBoolean requestComplete,
            final int maxAttempts,
            final AtomicInteger attemptCount,
            final JSONObjectWrapper wrapper,
            final String formattedAddress,
            final String volleyTag) {

        // Taken per attempt, so each logged duration covers only its own request.
        final long start = System.currentTimeMillis();

        final StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://maps.google.com/maps/api/geocode/json?address=" + formattedAddress + "&sensor=false",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            wrapper.jsonObject = new JSONObject(response);
                            Log.e(volleyTag, "Request took " + (System.currentTimeMillis() - start) + " millis");
                        } catch (Exception e) {
                            Log.e(LocationUtils.class.getSimpleName(), "Caught exception attempting to pull address " + formattedAddress + ": " + e);
                        }
                        // Set even when parsing fails, so any response ends the wait and is never
                        // retried; the wrapper then stays null.
                        requestComplete.set(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e(volleyTag, VolleyUtil.parseErrorMessages(error));
                        Log.e(volleyTag, "Request took " + (System.currentTimeMillis() - start) + " millis");

                        // Attempts 1 to 4 schedule another try on failure and the fifth failure
                        // ends the wait. The get-then-set is not atomic, but only one attempt is
                        // in flight at a time.
                        if (attemptCount.get() < maxAttempts) {
                            attemptCount.set(attemptCount.get() + 1);
                            // The one-second pause runs on a pool thread so the callback thread is
                            // not held; worst case adds about four seconds of pauses on top of
                            // five requests.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        Thread.sleep(1000);
                                        SoltanorApplication.mRequestQueue.add(
                                                buildLatLngRequest(
                                                        requestComplete,
                                                        maxAttempts,
                                                        attemptCount,
                                                        wrapper,
                                                        formattedAddress,
                                                        volleyTag));
                                    } catch (InterruptedException ie) {
                                        // Nothing really to do here
                                    }

                                    return null;
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            requestComplete.set(true);
                        }
                    }
                });

        request.setTag(volleyTag);
        return request;
    }

    /**
     * Simple short-method that parses out the lat/lon of the JSONObject that represents an address
     * and returns it's respective LatLng object.
     *
     * @param jsonObject the JSONObject from the Google Maps API.
     * @return A LatLng object if possible, otherwise null.
     */
    public static LatLng getLatLong(JSONObject jsonObject) {
        double longitute;
        double latitude;
        LatLng latlng = null;
        try {

            // Only the first result is used; an empty results array or a missing key throws
            // JSONException, and a null object throws NPE, both giving null.
            longitute = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry")
                    .getJSONObject("location")
                    .getDouble("lng");

            latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                    .getJSONObject("geometry")
                    .getJSONObject("location")
                    .getDouble("lat");

            latlng = new LatLng(latitude, longitute);
        } catch (JSONException jsone) {
            Log.e(LocationUtils.class.getSimpleName(), "Could not convert address to lat/lon: " + jsone.getMessage() + "\n " + jsonObject.toString());
        } catch (NullPointerException npe) {
            Log.e(TAG, "Could not extract lat/lon info.");
        }

        return latlng;
    }

    /**
     * Method that takes two lat/lons and computes their distance.
     *
     * @param startPoint Starting lat/long
     * @param endPoint Ending lat/long
     * @return The distance between the two in Miles or Double.MAX_VALUE if either is null
     */
    public static double distanceBetween(LatLng startPoint, LatLng endPoint) {
        double valueResult;
        Integer kmInDec;
        Integer meterInDec;
        double km;

        if (startPoint != null && endPoint != null) {

            double lat_a = startPoint.latitude;
            double lng_a = startPoint.longitude;
            double lat_b = endPoint.latitude;
            double lng_b = endPoint.longitude;

            // Haversine formula
            double earthRadius = EARTH_RADIUS_KM;
            // Haversine: a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlng/2), distance = R ·
            // 2·asin(√a). One degree of latitude gives about 111.2 km, or 69.1 miles.
            double latDiff = Math.toRadians(lat_b - lat_a);
            double lngDiff = Math.toRadians(lng_b - lng_a);
            double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                    Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                            Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);

            double c = 2 * Math.asin(Math.sqrt(a));
            valueResult = earthRadius * c;
            km = valueResult / 1;
            // The rounded values below feed only the debug log; the return value uses the
            // unrounded km.
            DecimalFormat newFormat = new DecimalFormat("####");
            kmInDec = Integer.valueOf(newFormat.format(km));
            double meter = valueResult % 1000;
            meterInDec = Integer.valueOf(newFormat.format(meter));
            Log.d(LocationUtils.class.getSimpleName(), valueResult + "   KM  " + kmInDec + " Meter   " + meterInDec);
        } else {
            Log.e(TAG, "start lat/lon and/or end lat/lon is null. start = " + (startPoint == null ? "null" : startPoint) + " end = " + (endPoint == null ? "null" : endPoint));
            // An unknown distance is reported as basically infinite.
            return Double.MAX_VALUE;
        }

        return km * KM_TO_MILES_MULTIPLIER;
    }

    /**
     * Returns the formatted distance from the given hospital, based on the search location.
     *
     * @param hospital The hospital we want to determine the distance from the current location
     *                 or search location.
     * @return The formatted distance from the search location.
     */
    public static String formatDistance(Hospital hospital) {
        // Null or Double.MAX_VALUE gives "-.-- miles"; otherwise two decimals with grouping in the
        // default locale, e.g. 1234.5 becomes "1,234.50 miles".
        return new StringBuilder(
                hospital.getDistanceFromSearch() == null || hospital.getDistanceFromSearch() == Double.MAX_VALUE
                        ? NO_FORMATTED_DISTANCE
                        : String.format("%1$,.2f", hospital.getDistanceFromSearch()))
                .append(" miles").toString();
    }

    /**
     * Mutable holder so the request callbacks can hand the parsed response back to the caller.
     */
    static class JSONObjectWrapper {
        public JSONObject jsonObject;

        /**
         * Private constructor: only LocationUtils creates wrappers.
         */
        private JSONObjectWrapper() {}
    }
}
