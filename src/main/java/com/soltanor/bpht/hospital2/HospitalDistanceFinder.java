package com.soltanor.bpht.hospital2;

import android.os.AsyncTask;

import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Async task for finding out the distance between the user and each hospital
 * given the list of hospitals.
 *
 */
public class HospitalDistanceFinder extends AsyncTask<Hospital, Integer, ArrayList<Hospital>> {
    /**The executor service to use for our threads - no limit on number of threads*/
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    /** The TAG for logging*/
    private static final String TAG = HospitalDistanceFinder.class.getSimpleName();

    /** The hospital's lat/lon map*/
    private HashMap <Hospital, LatLng> hospitalLatLngMap = new HashMap<Hospital, LatLng>();

    /** The user's lat/lon*/
    private LatLng userLatLon;

    /** The volley tag to specify for location requests*/
    private String volleyTag;

    /**
     * Construct our object.
     *
     *
     * @param userLatLon The lat/lon of our user
     * @param volleyTag  The tag to associate with requests
     */
    public HospitalDistanceFinder(LatLng userLatLon, String volleyTag){
        // This is fixed for the life of the task, so every hospital takes the same branch below
        // and both branches never mix in one run.
        this.userLatLon = userLatLon;
        this.volleyTag = volleyTag;
    }

    /**
     * Determine the distance between user and each hospital.
     *
     * @param params  The hospitals we need to determine the distance for
     * @return The array of sorted hospitals with distance set
     */
    @Override
    protected ArrayList<Hospital> doInBackground(Hospital... params) {
        ArrayList<Hospital> hospitalList = new ArrayList<Hospital>();

        // When we have a user lat/lon, build each hospital's lat/lon and distance on the executor.
        List<Future> futures = new ArrayList<Future>();
        for (final Hospital h: params){
            if (userLatLon != null) {
                Future future = executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Several tasks write to the shared map and list at the same time, so each
                        // write holds that collection's lock.
                        LatLng hospitalLatLon = new LatLng(h.getHospitalLatitude(), h.getHospitalLongitude());
                        synchronized (hospitalLatLngMap) {
                            hospitalLatLngMap.put(h, hospitalLatLon);
                        }
                        double distance = LocationUtils.distanceBetween(userLatLon, hospitalLatLon);
                        h.setDistanceFromSearch(distance);
                        synchronized (hospitalList) {
                            hospitalList.add(h);
                        }
                    }
                });
                futures.add(future);
            }else{
                // we don't have a user lat/lon - don't worry about this right now
                LatLng hospitalLatLon = new LatLng(h.getHospitalLatitude(), h.getHospitalLongitude());
                hospitalLatLngMap.put(h, hospitalLatLon);
                // With no user location, Double.MAX_VALUE is stored in place of a real distance.
                h.setDistanceFromSearch(Double.MAX_VALUE);
                hospitalList.add(h);
            }
        }

        // wait up to 5 seconds for each task, then just continue on
        for (Future f: futures){
            try {
                f.get(5, TimeUnit.SECONDS);
            }catch (TimeoutException te){
                Log.e(TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + te.toString());
            }catch (ExecutionException ee){
                Log.e(TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + ee.toString());
            }catch (InterruptedException ie){
                Log.e(TAG, "Caught exception waiting for hospital lat/lon retrieval task: " + ie.toString());
            }
        }
        // A task that outlived its wait may still be adding to the list, so the sort takes the
        // same lock the tasks use.
        synchronized (hospitalList) {
            Collections.sort(hospitalList);
        }
        return hospitalList;
    }

    /**
     * Get the hospital-lat/lon map
     *
     * @return The map of hospital to lat/lon
     */
    public HashMap<Hospital, LatLng> getHospitalLatLngMap(){
        // This returns the live map the tasks write into, not a snapshot.
        return hospitalLatLngMap;
    }
}
