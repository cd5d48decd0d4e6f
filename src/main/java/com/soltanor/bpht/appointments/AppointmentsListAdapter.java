/*
 * Renders a list of pet appointments as rows that each hold a pet name and one styled sentence,
 * and lets the user push an appointment to a calendar or map app. update() wraps the appointments,
 * attaches any hospital already cached in the local database and sends one hospital request per
 * appointment. Each response is saved and attached to matching rows, then the list redraws.
 * bindView() builds the sentence through buildAndStyleText(), whose clickable date and address
 * ranges open alert(), which starts the chosen external activity. The coordinate helpers only fill
 * the public latitude/longitude fields and share no other state.
 */
package com.soltanor.bpht.appointments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.base.BindingAdapter;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.petware.hospital.GetHospitalListener;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalRequest;
import com.soltanor.bpht.library.petware.hospital.GetHospitalResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.pets.AppointmentLocationWrapper;
import com.soltanor.bpht.utils.DateUtil;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppointmentsListAdapter extends BindingAdapter<AppointmentLocationWrapper, AppointmentsListAdapter.ViewHolder> implements GetHospitalListener {

    private static final String CALENDAR_ALERT_MESSAGE = "Do you want to navigate to the calendar application?";
    private static final String MAP_ALERT_MESSAGE = "Do you want to navigate to the map application?";

    private static final DateTimeFormatter dtf = DateTimeFormat.forPattern("MMMM d, yyyy hh:mma");
    private static final DateTimeFormatter dtf2 = DateTimeFormat.forPattern("yyyy-MM-d hh:mma");
    public static final String TAG = AppointmentsListAdapter.class.getSimpleName();

    /**
     * Coordinate fields start at 0.0 and change only when the two location helpers at the end of
     * the class find a result.
     */
    public double currentLatitude;
    public double currentLongitude;
    public double targetLatitude;
    public double targetLongitude;

    public AppointmentsListAdapter(Context context, List<AppointmentLocationWrapper> data) {
        super(context, data);
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        return inflater.inflate(R.layout.row_item_appointment, container, false);
    }

    @Override
    public ViewHolder buildViewHolder(View convertView, int position) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(final AppointmentLocationWrapper appointmentItem, int position, View convertView, ViewHolder vh) {
        vh.petName.setText(appointmentItem.getAppointment().getPatient().getName());
        SpannableStringBuilder ssb = buildAndStyleText(convertView.getContext(), appointmentItem);
        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        vh.appointmentText.setMovementMethod(LinkMovementMethod.getInstance());
        vh.appointmentText.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * We are going to build the custom text for the listview here so we can ultimately only have one text view
     *
     * @param context
     * @param appointmentItem
     */
    private SpannableStringBuilder buildAndStyleText(final Context context, final AppointmentLocationWrapper appointmentItem) {
        // We just append our text now in the order we want it in, and come back later
        // and apply our style based on the length of each string. So we'll first declare our
        // starting integer before we append the string in order to know where we applied the style
        int dateBegin, dateEnd, addressBegin, addressEnd;
        // Both address offsets stay 0 when there is no hospital; no address span is set in that
        // case, so the zeros are never used as a range.
        addressBegin = addressEnd = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(AppointmentStatusCode.lookup(appointmentItem.getAppointment().getStatusCode().intValue()).getDisplayText()).append(" for ");
        // Offsets are taken from the plain builder's length before and after each append. For
        // example, a 9-character status text plus " for " gives dateBegin = 14, and a 20-character
        // formatted time then gives dateEnd = 34.
        dateBegin = sb.length();
        sb.append(dtf.print(appointmentItem.getAppointment().getTime()));
        Log.d(TAG, "Appointment Time: " + appointmentItem.getAppointment().getTime().toString());
        dateEnd = sb.length();
        // The hospital may still be null when the row first binds, because update() attaches it
        // only if cached and otherwise waits for the network response. The sentence then ends with
        // "." and has no address link.
        if (appointmentItem.getHospital() != null) {
            sb.append(" at ");
            sb.append(appointmentItem.getHospital().getName()).append(" ");
            // The address range starts after the hospital name, so only street, city, state and
            // zip become the map link.
            addressBegin = sb.length();
            sb.append(appointmentItem.getHospital().getStreetAddress1()).append(" ");
            sb.append(appointmentItem.getHospital().getCity()).append(", ");
            sb.append(appointmentItem.getHospital().getState()).append(" ");
            sb.append(appointmentItem.getHospital().getZip());
            addressEnd = sb.length();
        } else {
            sb.append(".");
        }
        // Append all the details of the appointment
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);

        // Set up our clickable spans
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                alert(context, CALENDAR_ALERT_MESSAGE, appointmentItem);
            }
        };
        // The date range opens the calendar confirmation; the flag value 0 is passed for the span
        // flags.
        ssb.setSpan(clickableSpan1, dateBegin, dateEnd, 0);
        applyStyleSpan(context, dateBegin, dateEnd, ssb);

        // The map link is added only when a hospital is attached, matching the address text
        // appended above.
        if (appointmentItem.getHospital() != null) {
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    alert(context, MAP_ALERT_MESSAGE, appointmentItem);
                }
            };

            ssb.setSpan(clickableSpan2, addressBegin, addressEnd, 0);
            applyStyleSpan(context, addressBegin, addressEnd, ssb);
        }

        return ssb;
    }

    /**
     * Marks a range as a link by making it bold and coloring it. The color resource is read as a
     * string and parsed, so it must be in a form Color.parseColor accepts. The parameter names say
     * address, but the method is also used for the date range.
     */
    private void applyStyleSpan(Context context, int addressBegin, int addressEnd, SpannableStringBuilder ssb) {
        ssb.setSpan(new StyleSpan(Typeface.BOLD), addressBegin, addressEnd, 0);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor(context.getString(R.color.blue_primary))), addressBegin, addressEnd, 0);
    }

    /**
     * Rebuilds the rows from raw appointments, dropping null entries, entries without a patient
     * and entries whose pet is hidden. A request is sent for every kept appointment, even when its
     * hospital is cached or several appointments share a hospital ID. Responses arrive later
     * through onGetHospitalResponse().
     */
    public void update(List<Appointment> data) {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getContext());
        List<AppointmentLocationWrapper> appointmentItems = new ArrayList<>();
        for (Appointment a : data) {
            if (a != null && a.getPatient() != null && !a.getPatient().isHidePet()) {
                AppointmentLocationWrapper ai = new AppointmentLocationWrapper();
                ai.setAppointment(a);
                Hospital hospital = db.getHospital(a.getHospitalID());
                GetHospitalParams params = new GetHospitalParams(a.getHospitalID());
                GetHospitalRequest getHospitalRequest = new GetHospitalRequest(SoltanorDbHelper.getInstance(getContext()).getAppSettings(), params, this, CredentialUtils.getToken(getContext()), AppointmentsBaseCard.TAG);
                SoltanorApplication.sendRequest(getContext(), getHospitalRequest);
                // A cached hospital lets the address show immediately; otherwise the row waits for
                // the response.
                if (hospital != null) {
                    ai.setHospital(hospital);
                }
                appointmentItems.add(ai);
            }
        }
        // The rows are handed to the base adapter only after every request has been queued, so
        // responses update dataList entries through onGetHospitalResponse().
        updateDataList(appointmentItems);
    }

    @Override
    public void onGetHospitalResponse(GetHospitalResponse response) {
        Log.d(TAG, response.toString());
        Hospital hospital = response.getHospital();
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getContext());
        db.saveHospital(hospital);
        for (AppointmentLocationWrapper a : dataList) {
            if (a.getAppointment().getHospitalID().intValue() == hospital.getHospitalID()) {
                a.setHospital(hospital);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onGetHospitalErrorResponse(VolleyError error) {
        Log.d(TAG, error.toString());
    }

    /**
     * Replaces the rows with a copy of the given list. A null or empty list leaves the adapter
     * empty but still notifies the view.
     */
    public void setData(List<AppointmentLocationWrapper> data) {
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the two text views once per inflated row so bindView() can reuse them.
     */
    static class ViewHolder {

        CustomTextView petName;
        CustomTextView appointmentText;

        ViewHolder(View convertView) {
            petName = (CustomTextView) convertView.findViewById(R.id.tv_patient_name);
            this.appointmentText = (CustomTextView) convertView.findViewById(R.id.tv_appt_location);
        }
    }

    // Confirmation Box
    public void alert(Context context, final String message, final AppointmentLocationWrapper appointmentItem) {
        final Context tmp = context;

        // Build an Alert Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Confirm");

        // Show Alert
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (message.equals(CALENDAR_ALERT_MESSAGE)) {
                            Appointment appointment = appointmentItem.getAppointment();
                            // withZoneRetainFields keeps the appointment's wall-clock fields and
                            // reinterprets them in the device zone. The event therefore shows the
                            // same hour and minute, at a possibly different instant.
                            DateTime beginTime = appointment.getTime().withZoneRetainFields(DateTimeZone.getDefault());
                            // Every inserted event is one hour long.
                            DateTime endTime = appointment.getTime().plusHours(1).withZoneRetainFields(DateTimeZone.getDefault());
                            // We want to take into consideration if the user account has "Account for DST" true and then adjust accordingly
                            boolean accountForDST = SoltanorDbHelper.getInstance(tmp).getAppSettings().getAccountForDSTBoolean();
                            // With the DST setting on, the hospital's standard offset replaces the
                            // device zone. If that zone is not in standard time at the start
                            // instant, a fixed zone one hour later is used. For example, a
                            // standard offset of -5 becomes -4, so a 10:00 wall time maps to 14:00
                            // UTC instead of 15:00 UTC.
                            if (accountForDST && appointmentItem.getHospital() != null) {
                                int standardOffset = appointmentItem.getHospital().getTimeZoneOffset();
                                DateTimeZone zone = DateUtil.getDateTimeZoneByStandardOffset(standardOffset);
                                if (!zone.isStandardOffset(beginTime.getMillis())) {
                                    int daylightOffset = standardOffset + 1;
                                    zone = DateTimeZone.forOffsetHours(daylightOffset);
                                }
                                beginTime = beginTime.withZoneRetainFields(zone);
                                Log.d(TAG, "beginTime: " + beginTime.toString());
                                endTime = endTime.withZoneRetainFields(zone);
                                Log.d(TAG, "endtime: " + endTime.toString());
                            }
                            // The final action is ACTION_INSERT, because setAction overrides the
                            // ACTION_EDIT given to the constructor. The calendar app receives
                            // title, location and begin/end times in epoch milliseconds as extras.
                            Intent intent = new Intent(Intent.ACTION_EDIT)
                                    .setType("vnd.android.cursor.item/event")
                                    .setAction(Intent.ACTION_INSERT)
                                    .putExtra(CalendarContract.Events.TITLE, "Appointment for " + appointmentItem.getAppointment().getPatient().getName())
                                    .putExtra(CalendarContract.Events.EVENT_LOCATION, LocationUtils.getStrAddress(appointmentItem.getHospital()))
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getMillis());
                            tmp.startActivity(intent);
                        }
                        else {
                            // The hospital's address becomes a URL-encoded geo query around 0,0.
                            // The intent is pinned to a specific maps activity class by name.
                            String address = LocationUtils.getStrAddress(appointmentItem.getHospital());
                            String encodedaddress = Uri.encode(address);
                            String uri = "geo:0,0?q=" + encodedaddress;
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            intent.addFlags(0);
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            tmp.startActivity(intent);
                        }
                        // The dialog is closed only after the activity has been started.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create Alert Dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // See if an appointment is already added to calendar
    public boolean isEventInCal(Context context, String starttime, String endtime, String title, String notes, String loanNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/events");
        Cursor cursor = cr.query(uri, new String[]{CalendarContract.Events.DESCRIPTION}, "description = ? ", new String[]{notes}, null);
        Log.e("cursor", cursor.getCount() + "");
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Geocodes an address string, asking for up to 50 matches, and stores the first match in the
     * target fields. On no match or an IOException the previous target values are kept.
     */
    public void getLatitudeAndLongitude(String add, Context context) {
        Geocoder coder = new Geocoder(context);
        List<Address> address;
        try {
            address = coder.getFromLocationName(add, 50);
            if (address.size() > 0) {
                Address location = address.get(0);
                targetLongitude = location.getLongitude();
                targetLatitude = location.getLatitude();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the last known fix from the best enabled provider for an empty Criteria. If no
     * provider is enabled or no fix is cached, the current fields keep their previous values.
     */
    public void getCurrentLatitudeAndLongitude(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        String bestProvider = locationManager.getBestProvider(criteria, true);
        Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
        if (location != null) {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();

        }

    }
}
