/*
 * Collects the signed-in client's future appointments together with each appointment's hospital
 * details and reports them to the listener as one list. execute() sends the appointments request.
 * Its response keeps only showable appointments and, when any remain, starts a background task.
 * The task issues one hospital request per appointment and waits on the shared completion map
 * until each callback has flagged its entry. It then hands the combined list to the listener on
 * the UI thread, while cancel() drops the tagged requests, ends the wait and cancels the task.
 */
package com.soltanor.bpht.pets;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientListener;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientParams;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientRequest;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientResponse;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.request.RequestGrouping;
import com.soltanor.bpht.request.RequestGroupingListener;
import com.soltanor.bpht.utils.ApptUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PetInfoRequestGrouping extends RequestGrouping<List<AppointmentLocationWrapper>>
        implements FindFutureAppointmentsForClientListener {

    /**
     * Background task that sends the hospital requests and waits for them; it is kept so cancel()
     * can stop it while it is pending or running.
     */
    private AsyncTask<Void, Void, List<AppointmentLocationWrapper>> waiter;
    // This is a concurrent map because the response callbacks write the completion
    // flags while the background thread waits on them. cancel() hands it to VolleyUtil.cancelWait.
    private final Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<Object, Boolean>();

    public PetInfoRequestGrouping(Context ctx, RequestGroupingListener<List<AppointmentLocationWrapper>> listener) {
        super(ctx, listener);
    }

    @Override
    public void execute() {
        // Token and client ID come from the stored credentials; the request is tagged with TAG so
        // cancel() can drop it with the hospital requests.
        FindFutureAppointmentsForClientParams params = new FindFutureAppointmentsForClientParams(
                CredentialUtils.getToken(context), CredentialUtils.getClientId(context));
        FindFutureAppointmentsForClientRequest apptRequest =
                new FindFutureAppointmentsForClientRequest(
                        SoltanorDbHelper.getInstance(context).getAppSettings(), params, this,
                        CredentialUtils.getToken(context), TAG);
        SoltanorApplication.sendRequest(context, apptRequest);
    }

    @Override
    public void onFindFutureAppointmentsForClientResponse(FindFutureAppointmentsForClientResponse response) {
        // Only showable appointments go on; a null or empty result reports an empty list straight
        // away, without starting the background task.
        final List<Appointment> confirmedAppts = ApptUtil.filterShowableAppointments(context, response.getAppointments());

        if (confirmedAppts == null || confirmedAppts.size() == 0) {
            List<AppointmentLocationWrapper> results = new ArrayList<AppointmentLocationWrapper>();

            listener.onResponse(results);
            return;
        }

        //We send off a request for each appointment's hospital to get the hospital details.
        //The grouping completes only when all hospital requests have finished.
        waiter = new AsyncTask<Void, Void, List<AppointmentLocationWrapper>>() {
            @Override
            protected List<AppointmentLocationWrapper> doInBackground(Void... params) {
                // Filled from the hospital callbacks, so entries appear in the order responses
                // arrive, not the order of the appointments; an appointment whose hospital request
                // fails gets no entry.
                final List<AppointmentLocationWrapper> appointLocations = new ArrayList<AppointmentLocationWrapper>();
                for (final Appointment appt : confirmedAppts) {
                    // A fresh Object per appointment gives each request its own flag, so two
                    // appointments with the same hospital ID still get two separate entries in the
                    // map.
                    final Object hospitalKey = new Object(); //used to uniquely identify the ref for this
                    // The flag is registered as false before the request is sent, so a fast
                    // response can only ever turn an existing entry true.
                    requestsCompleteMap.put(hospitalKey, false);
                    GetHospitalRequest hospitalRequest = new GetHospitalRequest(
                            SoltanorDbHelper.getInstance(context).getAppSettings(), new GetHospitalParams(appt.getHospitalID()),
                            new GetHospitalListener() {

                                @Override
                                public void onGetHospitalResponse(GetHospitalResponse response) {
                                    requestsCompleteMap.put(hospitalKey, true);
                                    appointLocations.add(new AppointmentLocationWrapper(appt, response.getHospital()));
                                }
                                @Override
                                public void onGetHospitalErrorResponse(VolleyError error) {
                                    // The error path also marks its flag, so the wait still ends
                                    // when a hospital lookup fails; the error itself goes to the
                                    // listener at once.
                                    requestsCompleteMap.put(hospitalKey, true);
                                    listener.onError(error);
                                }
                            }, CredentialUtils.getToken(context), TAG);
                    SoltanorApplication.sendRequest(context, hospitalRequest);
                }
                // Blocks this background thread, not the UI thread, until the flags show every
                // hospital request finished or cancel() ends the wait.
                VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
                return appointLocations;
            }

            @Override
            protected void onPostExecute(List<AppointmentLocationWrapper> appointmentLocationWrappers) {
                super.onPostExecute(appointmentLocationWrappers);
                // Runs on the UI thread after doInBackground returns; a task cancelled through
                // cancel() does not reach here, because a cancelled AsyncTask skips onPostExecute.
                listener.onResponse(appointmentLocationWrappers);
            }
        };
        waiter.execute();
    }

    @Override
    public void onFindFutureAppointmentsForClientErrorResponse(VolleyError error) {
        // When the parsed messages are not blank and the cause text contains the end-of-input
        // phrase, the error goes through the normal response path as an empty response instead of
        // onError.
        String reasons = VolleyUtil.parseErrorMessages(error);
        if (!StringUtils.isBlank(reasons)) {
            // HACK!: Convert a parse error to an empty list of appointments
            if ((error != null) && (error.getCause() != null) && error.getCause().toString().contains("End of input at character 0")) {
                onFindFutureAppointmentsForClientResponse(new FindFutureAppointmentsForClientResponse());
                return;
            }
            Log.e(TAG, "Failed to retrieve lab results: " + reasons);
        } else {
            Log.e(TAG, "Failed to retrieve lab results");
        }

        listener.onError(error);
    }

    @Override
    public void cancel() {
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
        // The dropped requests never mark their flags, so the wait is ended here.
        VolleyUtil.cancelWait(requestsCompleteMap);
        // Only a task that is still pending or running and not already cancelled is cancelled;
        // cancel(true) may interrupt the thread blocked in the wait.
        if (waiter != null && !waiter.isCancelled() && (waiter.getStatus().equals(AsyncTask.Status.PENDING) ||
                            waiter.getStatus().equals(AsyncTask.Status.RUNNING))) {
            waiter.cancel(true);
        }
    }
}
