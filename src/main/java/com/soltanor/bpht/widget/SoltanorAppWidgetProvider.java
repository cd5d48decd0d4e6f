/*
 * Refreshes a home-screen widget that shows the signed-in client's visible pets and the client's
 * last visited hospital. onUpdate starts a background task that sends Volley requests in two
 * stages: first patients, with the hidden-pet list and photo lookups chained from that response,
 * then the client and hospital. Each request puts its own key into requestsCompleteMap as false
 * and sets it to true in its success and error callbacks, while the worker waits between stages.
 * When the task finishes it draws either the pet slider or the login layout. Prev and next taps
 * broadcast back here with the serialized WidgetDataWrapper, which onReceive reads, moves to
 * another patient and redraws; login and logout broadcasts rerun onUpdate, and onDisabled releases
 * waiters and cancels pending work.
 */
package com.soltanor.bpht.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.base.PatientImageDownloader;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetHiddenPatientsListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsRequest;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsResponse;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.petware.client.GetClientListener;
import com.soltanor.bpht.library.petware.client.GetClientParams;
import com.soltanor.bpht.library.petware.client.GetClientRequest;
import com.soltanor.bpht.library.petware.client.GetClientResponse;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientListener;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientRequest;
import com.soltanor.bpht.library.petware.patient.GetPatientsForClientResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.login.LoginActivity;
import com.soltanor.bpht.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implementation of App Widget functionality.
 */
public class SoltanorAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = SoltanorAppWidgetProvider.class.getSimpleName();
    /**
     * Background load started by onUpdate, kept so onDisabled can cancel it.
     */
    private AsyncTask<Void, Void, WidgetDataWrapper> dataLoadWaiter;
    /**
     * Holds only the most recently started photo download, because each loop pass in loadImages
     * overwrites it; onDisabled cancels that one.
     */
    private AsyncTask<Void, Void, Void> imageDownloader;
    /**
     * Formats the last visit date as abbreviated month, two-digit day and four-digit year.
     */
    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMM dd, yyyy");
    /**
     * Broadcast actions that the arrow buttons send back to this provider; onReceive matches them.
     */
    public static final String ACTION_WIDGET_CLICK_PREV = "com.rfi.soltanor.action.ACTION_WIDGET_CLICK_PREV";
    public static final String ACTION_WIDGET_CLICK_NEXT = "com.rfi.soltanor.action.ACTION_WIDGET_CLICK_NEXT";

    /**
     * One entry per request in flight, keyed by a fresh Object: false while pending, true once
     * either callback has run. The background worker reads it while request callbacks write it,
     * hence the concurrent map.
     */
    final Map<Object,Boolean> requestsCompleteMap = new ConcurrentHashMap<>();

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The load runs in an AsyncTask because the waits below block; onPostExecute then applies
        // the result on the main thread.
        dataLoadWaiter = new AsyncTask<Void, Void, WidgetDataWrapper>() {
            @Override
            protected WidgetDataWrapper doInBackground(Void... params) {
                WidgetDataWrapper dw = new WidgetDataWrapper();
                Log.d(TAG, "Retrieving patients");
                // The patients callback registers the hidden-pets key before marking its own key
                // done, so this wait cannot end between the two.
                getPatients(context, dw);
                VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
                Log.d(TAG, "Last hospital");
                // Starts only after the patient stage has finished; the client callback likewise
                // registers the hospital key before marking itself done.
                retrieveLastVisitedHospital(context, dw);
                VolleyUtil.awaitRequestsCompletion(requestsCompleteMap); // blocks the worker thread until all requests complete
                Log.d(TAG, "All load requests completed!");

                // By now dw holds the visible patients appended by the hidden-pets callback and
                // any hospital that was found.
                return dw;
            }

            @Override
            protected void onPostExecute(WidgetDataWrapper dataWrapper) {
                super.onPostExecute(dataWrapper);
                for (int appWidgetId : appWidgetIds) {
                    // The login state decides the layout: signed-in users get the pet slider,
                    // everyone else gets a login layout with three buttons.
                    if (CredentialUtils.isLoggedIn(context)) {
                        displayPatient(context, dataWrapper);
                        displayLastHospitalDetails(context, dataWrapper);
                    } else {
                        // We need to create an Intent to launch an Activity
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_login);

                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        // All three PendingIntents use request code 0, but they target different
                        // activities, so the system keeps them distinct.
                        PendingIntent pendingLoginIntent = PendingIntent.getActivity(context, 0, loginIntent, 0);
                        views.setOnClickPendingIntent(R.id.btn_login, pendingLoginIntent);

                        Intent apptIntent = new Intent(context, AppointmentRequestActivity.class);
                        PendingIntent pendingApptIntent = PendingIntent.getActivity(context, 0, apptIntent, 0);
                        views.setOnClickPendingIntent(R.id.btn_request_appt, pendingApptIntent);

                        Intent locationIntent = new Intent(context, HospitalLocatorActivity2.class);
                        PendingIntent pendingLocationIntent = PendingIntent.getActivity(context, 0, locationIntent, 0);
                        // In the login layout this button opens the hospital locator rather than
                        // dialing.
                        views.setOnClickPendingIntent(R.id.btn_widget_call, pendingLocationIntent);

                        // Replaces the whole layout for this widget id.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }
                }
            }
        }.execute();

    }

    /**
     * Attaches the arrow and appointment handlers to the slider. The whole wrapper, current index
     * included, travels inside the arrow intents, so each tap carries the widget's state forward
     * to the next onReceive.
     */
    private void updateClickEvents(Context context, WidgetDataWrapper dataWrapper, AppWidgetManager appWidgetManager) {

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_pet_slider);

        Bundle extras = new Bundle();
        extras.putSerializable("dataWrapper", dataWrapper);

        Intent prevIntent = new Intent(context, SoltanorAppWidgetProvider.class);
        prevIntent.setAction(ACTION_WIDGET_CLICK_PREV);
        prevIntent.putExtras(extras);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent with this action;
        // without it, taps would keep delivering the first wrapper and its stale index.
        updateViews.setOnClickPendingIntent(R.id.iv_prev_pet, PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent(context, SoltanorAppWidgetProvider.class);
        nextIntent.setAction(ACTION_WIDGET_CLICK_NEXT);
        nextIntent.putExtras(extras);
        updateViews.setOnClickPendingIntent(R.id.iv_next_pet, PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent apptIntent = new Intent(context, AppointmentRequestActivity.class);

        // The appointment button is tied to the patient currently shown only when there is one;
        // with no patients it keeps whatever handler the layout already has.
        if (dataWrapper.getPatients() != null && dataWrapper.getPatients().size() > 0) {
            Log.e(TAG, "Updating appt button to have patient id " + dataWrapper.getPatients().get(dataWrapper.getPatientIndex()).getIdentity());
            Bundle apptExtras = new Bundle();
            apptExtras.putString("KEY_ARG_PATIENT_GUID", dataWrapper.getPatients().get(dataWrapper.getPatientIndex()).getIdentity());
            apptIntent.putExtras(apptExtras);
            PendingIntent pendingApptIntent = PendingIntent.getActivity(context, 0, apptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.btn_request_appt, pendingApptIntent);
        }

        // A partial update merges these handlers into the layout that displayPatient has just
        // pushed, instead of replacing it.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, SoltanorAppWidgetProvider.class)), updateViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The base class routes the standard widget broadcasts, such as update and disabled, to
        // onUpdate and onDisabled; the custom actions are handled below.
        super.onReceive(context, intent);

        if (ACTION_WIDGET_CLICK_NEXT.equals(intent.getAction())) {
            WidgetDataWrapper dw = readDataWrapper(intent);
            if (dw == null) {
                return;
            }
            int size = dw.getPatients().size();
            int index = dw.getPatientIndex();
            // Steps forward and wraps. With 3 patients: 0 to 1, 1 to 2, 2 to 0; an out-of-range
            // index such as -1 or 5 resets to 0; with an empty list the result is 0.
            dw.setPatientIndex(index < 0 || index >= size - 1 ? 0 : index + 1);
            displayPatient(context, dw);
        } else if (ACTION_WIDGET_CLICK_PREV.equals(intent.getAction())) {
            WidgetDataWrapper dw = readDataWrapper(intent);
            if (dw == null) {
                return;
            }
            int size = dw.getPatients().size();
            int index = dw.getPatientIndex();
            // Steps back and wraps. With 3 patients: 2 to 1, 1 to 0, 0 to 2; an index of 3 or more
            // becomes 2; with an empty list Math.max keeps the result at 0 instead of -1.
            dw.setPatientIndex(index <= 0 || index >= size ? Math.max(size - 1, 0) : index - 1);
            displayPatient(context, dw);
        } else if ("com.rfi.soltanor.action.LOGIN".equals(intent.getAction()) || "com.rfi.soltanor.action.LOGOUT".equals(intent.getAction()) ) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, SoltanorAppWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Returns null when the extra is missing, is of another type, cannot be read or has no patient
     * list, so callers can simply stop.
     */
    private static WidgetDataWrapper readDataWrapper(Intent intent) {
        Serializable extra;
        try {
            // Deserialization failures surface as runtime exceptions, which are caught here.
            extra = intent.getSerializableExtra("dataWrapper");
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to read widget data");
            return null;
        }
        if (!(extra instanceof WidgetDataWrapper)) {
            return null;
        }
        WidgetDataWrapper dw = (WidgetDataWrapper) extra;
        return dw.getPatients() != null ? dw : null;
    }

    /**
     * Builds a fresh slider layout; with an empty patient list only the bare layout is pushed.
     */
    private void displayPatient(Context context, WidgetDataWrapper dw) {

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_pet_slider);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (dw.getPatients().size() > 0) {
            Patient p = dw.getPatients().get(dw.getPatientIndex());

            SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(context);
            // Photos are read only from the local database here; downloads happen during the load.
            if (dbHelper.hasPatientImage(p.getIdentity())) {
                Bitmap patientImage = dbHelper.getPatientImage(p.getIdentity());
                if (patientImage != null) {
                    Log.e(TAG, p.getName() + " FOUND A LEGIT IMAGE!");
                    updateViews.setImageViewBitmap(R.id.iv_pet, patientImage);
                    updateViews.setViewVisibility(R.id.iv_pet_base, View.VISIBLE);
                } else {
                    Log.e(TAG, "hasPatientImage was true, but the image was actually null for " + p.getName());
                    updateViews.setImageViewResource(R.id.iv_pet, R.drawable.pet_profile_no_pet_photo);
                    updateViews.setViewVisibility(R.id.iv_pet_base, View.GONE);
                }
            } else {
                Log.e(TAG, p.getName() + " has no patient image in the database");
                updateViews.setImageViewResource(R.id.iv_pet, R.drawable.pet_profile_no_pet_photo);
                updateViews.setViewVisibility(R.id.iv_pet_base, View.GONE);
            }

            updateViews.setTextViewText(R.id.tv_patient_name, p.getName());
            updateViews.setTextViewText(R.id.tv_last_appt_date, dtf.print(p.getLastVisitDate()));

        }

        // A full update replaces every instance's views, which drops earlier click handlers, so
        // updateClickEvents must run after it.
        appWidgetManager.updateAppWidget(new ComponentName(context, SoltanorAppWidgetProvider.class), updateViews);
        updateClickEvents(context, dw, appWidgetManager);
    }

    /**
     * Fills dw with the last visited hospital, using the local cache first and the network as a
     * fallback.
     */
    private void retrieveLastVisitedHospital(Context context, final WidgetDataWrapper dw) {

        final SoltanorDbHelper db = SoltanorDbHelper.getInstance(context);

        // first thing, do we have the client?
        final Client client = db.getClient();
        // Its response saves the new client and fetches that client's hospital; the key for that
        // fetch is registered before the client key is marked done.
        getClient(context, dw);
        // Without a cached client, only the getClient path can supply a hospital.
        if (client != null) {
            dw.setLastVisitedHospital(db.getLastVisitedHospital());
            // If nothing is cached, fetch the hospital by the cached client's hospital id.
            if (db.getLastVisitedHospital() == null) {
                getHospital(context, client.getLastHospitalVisited(), dw);
            }
        }
    }

    /**
     * Shows the hospital's name and address and, when a phone number exists, a dial button; with
     * no hospital the text fields are blanked.
     */
    private void displayLastHospitalDetails(Context context, WidgetDataWrapper dw) {

        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_pet_slider);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        updateViews.setTextViewText(R.id.tv_last_visited_name, (dw.getLastVisitedHospital() != null ? dw.getLastVisitedHospital().getName() : ""));
        updateViews.setTextViewText(R.id.tv_last_visited_street_address, (dw.getLastVisitedHospital() != null ? dw.getLastVisitedHospital().getStreetAddress1() : ""));
        // City line reads as city, comma, state, space, zip.
        updateViews.setTextViewText(R.id.tv_last_visited_city_state_zip, (dw.getLastVisitedHospital() != null ? dw.getLastVisitedHospital().getCity() + ", " + dw.getLastVisitedHospital().getState() + " "  + dw.getLastVisitedHospital().getZip() : ""));

        // DIAL opens the dialer with the number filled in and does not place the call, so no call
        // permission is needed.
        Intent callIntent = new Intent("android.intent.action.DIAL");

        // The handler is attached only for a non-blank number; otherwise the button keeps its
        // earlier handler.
        if (dw.getLastVisitedHospital() != null && !StringUtils.isBlank(dw.getLastVisitedHospital().getPhoneNumber())) {
            callIntent.setData(Uri.parse("tel:" + dw.getLastVisitedHospital().getPhoneNumber()));

            updateViews.setOnClickPendingIntent(R.id.btn_call_last_hospital, PendingIntent.getActivity(context, 0, callIntent, 0));
        }

        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, SoltanorAppWidgetProvider.class)), updateViews);
    }

    /**
     * Refreshes the client record and then chains the hospital fetch.
     */
    private void getClient(Context context, final WidgetDataWrapper dw) {
        // A new Object per call gives each request a unique key, since two Objects are never
        // equal.
        final Object clientReqKey = new Object();
        requestsCompleteMap.put(clientReqKey, Boolean.FALSE);
        GetClientListener clientListener = new GetClientListener() {
            @Override
            public void onGetClientResponse(GetClientResponse response) {
                Client client = response.getClient();
                SoltanorDbHelper db = SoltanorDbHelper.getInstance(context);
                db.saveClient(client);
                // Runs before the client key is set to true, so the waiting worker sees the new
                // hospital key before this one completes.
                getHospital(context, client.getLastHospitalVisited(), dw);
                requestsCompleteMap.put(clientReqKey, Boolean.TRUE);
            }

            @Override
            public void onGetClientErrorResponse(VolleyError error) {
                // Errors still mark the key done; otherwise the worker's wait would not end.
                requestsCompleteMap.put(clientReqKey, Boolean.TRUE);
            }
        };
        GetClientParams params = new GetClientParams(CredentialUtils.getToken(context), CredentialUtils.getClientId(context));
        // Tagged with TAG so that onDisabled can cancel it along with the other widget requests.
        GetClientRequest clientRequest = new GetClientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), params, clientListener, CredentialUtils.getToken(context), TAG);
        SoltanorApplication.sendRequest(context,clientRequest);
    }

    /**
     * Fetches a hospital by id; on success it is stored in dw and cached, on error dw keeps
     * whatever hospital it already had.
     */
    private void getHospital(Context context, int lastHospitalVisited, final WidgetDataWrapper dw) {
        final Object hospitalReqKey = new Object();
        requestsCompleteMap.put(hospitalReqKey, Boolean.FALSE);
        GetHospitalParams params = new GetHospitalParams(lastHospitalVisited);
        GetHospitalRequest request = new GetHospitalRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), params, new GetHospitalListener() {
            @Override
            public void onGetHospitalResponse(GetHospitalResponse response) {
                dw.setLastVisitedHospital(response.getHospital());
                SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(context);
                dbHelper.saveLastVisitedHospital(dw.getLastVisitedHospital());
                requestsCompleteMap.put(hospitalReqKey, Boolean.TRUE);
            }
            @Override
            public void onGetHospitalErrorResponse(VolleyError error) {

                Log.e(TAG, "Failed to retrieve the last visited hospital!");
                requestsCompleteMap.put(hospitalReqKey, Boolean.TRUE);
            }
        }, CredentialUtils.getToken(context), TAG);
        SoltanorApplication.sendRequest(context, request);
    }

    /**
     * Loads the client's patients, saves them, finds those without a local photo, then chains the
     * hidden-pets lookup and the photo request.
     */
    private void getPatients(final Context context, final WidgetDataWrapper dw) {

        final Object getPatientsRequestKey = new Object();
        requestsCompleteMap.put(getPatientsRequestKey, Boolean.FALSE);
        GetPatientsForClientParams params = new GetPatientsForClientParams(CredentialUtils.getToken(context), CredentialUtils.getClientId(context));
        GetPatientsForClientRequest patientsRequest =
                new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), params,
                        new GetPatientsForClientListener() {
                            @Override
                            public void onGetPatientsForClientResponse(GetPatientsForClientResponse response) {

                                List<String> patientIds = new ArrayList<>();
                                List<Patient> patients = response.getPatients();
                                // An empty or null response ends the stage here: no hidden-pets
                                // lookup and no photos, and dw keeps an empty list.
                                if (patients == null || patients.size() <= 0) {
                                    requestsCompleteMap.put(getPatientsRequestKey, Boolean.TRUE);
                                    return;
                                }

                                // Saved before the hidden-pets callback runs, because that
                                // callback reads the patient list back from the database.
                                SoltanorDbHelper.getInstance(context).savePatients(patients);

                                // Collects the ids of patients with no stored photo; only these
                                // are requested.
                                for (Patient p : response.getPatients()) {
                                    SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(context);
                                    if (!dbHelper.hasPatientImage(p.getIdentity())) {
                                        Log.d(TAG, p.getName() + " does not have an image in the database. Requesting one!");
                                        patientIds.add(p.getIdentity());
                                    } else {
                                        Log.d(TAG, "Found patient image for id/name " + p.getIdentity() + "/" + p.getName());
                                    }
                                }

                                // Registers the hidden-pets key before this request's key is
                                // marked done below, so the wait in onUpdate covers both.
                                getHiddenPatients(dw);

                                loadImages(context, patientIds, dw);
                                requestsCompleteMap.put(getPatientsRequestKey, Boolean.TRUE);
                            }

                            // Updates the show/hide flags in the database, then appends the
                            // patients that are not hidden to dw; on error it falls back to the
                            // flags already stored.
                            private void getHiddenPatients(final WidgetDataWrapper dw) {
                                final Object hiddenPetsRequestKey = new Object();
                                requestsCompleteMap.put(hiddenPetsRequestKey, Boolean.FALSE);
                                GetListOfHiddenPetsRequest hiddenPetsRequest = new GetListOfHiddenPetsRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), CredentialUtils.getToken(context),
                                        new GetHiddenPatientsListener() {
                                            @Override
                                            public void onGetListOfHiddenPetsResponse(GetListOfHiddenPetsResponse response) {
                                                List<Patient> showHidePatientsList = response.getPatients();
                                                SoltanorDbHelper db = SoltanorDbHelper.getInstance(context);
                                                db.updatePatientShowHideFlag(showHidePatientsList);

                                                final List<Patient> visiblePatients = getVisiblePatients(db.getPatients());
                                                // Appends to the list dw was created with; each load
                                                // starts from a new, empty wrapper.
                                                dw.getPatients().addAll(visiblePatients);
                                                requestsCompleteMap.put(hiddenPetsRequestKey, Boolean.TRUE);
                                            }

                                            @Override
                                            public void onGetListOfHiddenPetsErrorResponse(VolleyError error) {
                                                Log.e(TAG, "Failed to pull hidden patients! " + VolleyUtil.parseErrorMessages(error));
                                                // Without fresh flags, visibility comes from the
                                                // flags already in the database.
                                                dw.getPatients().addAll(getVisiblePatients(SoltanorDbHelper.getInstance(context).getPatients()));
                                                requestsCompleteMap.put(hiddenPetsRequestKey, Boolean.TRUE);
                                            }

                                            // Keeps the patients whose hide flag is off, in
                                            // database order.
                                            private List<Patient> getVisiblePatients(List<Patient> patients) {
                                                final List<Patient> visiblePatients = new ArrayList<>();
                                                for (Patient patient : patients) {
                                                    if (!patient.isHidePet()) {
                                                        visiblePatients.add(patient);
                                                    }
                                                }

                                                return visiblePatients;
                                            }
                                        }, TAG);
                                SoltanorApplication.sendRequest(context, hiddenPetsRequest);
                            }


                            @Override
                            public void onGetPatientsForClientErrorResponse(VolleyError error) {
                                Log.e(TAG, "Failed to pull patients! " + VolleyUtil.parseErrorMessages(error));
                                requestsCompleteMap.put(getPatientsRequestKey, Boolean.TRUE);
                            }
                        }, TAG);

        SoltanorApplication.sendRequest(context, patientsRequest);
    }

    /**
     * Sends one batched request for all the given patient ids and starts a download for each id
     * whose response has at least one image.
     */
    private void loadImages(final Context context, final List<String> patientIds, final WidgetDataWrapper dw) {
        Log.e(TAG, "Downloading images for PatientIds = " + Arrays.toString(patientIds.toArray()));
        GetAllMainPatientPhotosRequest getMainPhotosRequest =
                new GetAllMainPatientPhotosRequest(new GetAllMainPatientPhotosParams(patientIds),
                        new GetAllMainPatientPhotosListener() {
                            @Override
                            public void onGetAllMainPatientPhotosResponse(GetAllMainPatientPhotosResponse response) {
                                for(String patientId: patientIds) {
                                    if (response.getData().get(patientId) != null
                                            && response.getData().get(patientId).size() > 0) {
                                        // Only the first image listed for a patient is used.
                                        PatientImage imageMeta = response.getData().get(patientId).get(0);
                                        // Runs on the shared thread pool so downloads proceed in
                                        // parallel; the downloader receives the shared map and the
                                        // patient id.
                                        imageDownloader = new PatientImageDownloader(context, imageMeta, patientId, requestsCompleteMap, patientId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
                                    }
                                }
                            }

                            @Override
                            public void onGetAllMainPatientPhotosError(VolleyError error) {
                                Log.e(TAG, "Failed to load patient pic: " + VolleyUtil.parseErrorMessages(error));
                            }
                        }, CredentialUtils.getToken(context), TAG);
        SoltanorApplication.sendRequest(context, getMainPhotosRequest);
    }

    /**
     * Called when the last instance of this widget is removed; it tears down any load in progress.
     */
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);

        // Marking every key done lets a worker blocked in awaitRequestsCompletion return.
        for (Object key : requestsCompleteMap.keySet()) {
            requestsCompleteMap.put(key, Boolean.TRUE);
        }

        // Cancels every queued request tagged with TAG, which covers the requests sent above.
        SoltanorApplication.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return TAG.equals(request.getTag());
            }
        });

        if (dataLoadWaiter != null && !dataLoadWaiter.isCancelled() && !dataLoadWaiter.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // cancel(true) also interrupts the worker thread if it is running.
            dataLoadWaiter.cancel(true);
        }

        if (imageDownloader != null && !imageDownloader.isCancelled() && !imageDownloader.getStatus().equals(AsyncTask.Status.FINISHED)) {
            imageDownloader.cancel(true);
        }
    }
}
