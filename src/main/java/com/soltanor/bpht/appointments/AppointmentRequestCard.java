/*
 * Runs a card where a user asks a hospital for an appointment. It loads the client, pets and
 * hospital from the local database or over the network, fills the form, and sends the request.
 * onActivityCreated calls populateDetails. That either shows the hospital passed in the arguments,
 * or shows the last visited hospital and fetches the client, whose response in turn fetches a
 * hospital. populateHospitalDetails then seeds mCurrentCalendar, which the date and time pickers
 * update and updateTimeInput clamps to that weekday's hours. Submit validates the inputs, builds
 * an AppointmentRequest with the time in the hospital's zone, and sends it; mWaitingForPets holds
 * back the ready state while pets load.
 */
package com.soltanor.bpht.appointments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.hospital2.HospitalDistanceFinder;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetHiddenPatientsListener;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsRequest;
import com.soltanor.bpht.library.dotcom.hiddenpatients.GetListOfHiddenPetsResponse;
import com.soltanor.bpht.library.model.AppointmentRequest;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.Hospital;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.appointments.SendAppointmentRequestListener;
import com.soltanor.bpht.library.petware.appointments.SendAppointmentRequestParams;
import com.soltanor.bpht.library.petware.appointments.SendAppointmentRequestRequest;
import com.soltanor.bpht.library.petware.appointments.SendAppointmentRequestResponse;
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
import com.soltanor.bpht.library.utils.Utils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.DatePickerFragment;
import com.soltanor.bpht.utils.DateUtil;
import com.soltanor.bpht.utils.LocationUtils;
import com.soltanor.bpht.utils.Log;
import com.soltanor.bpht.utils.TimePickerFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The card is its own listener for every request it sends, so each request's success and error
 * callbacks below arrive on this fragment. Every request is tagged with TAG, which lets onPause
 * cancel them together.
 */
public class AppointmentRequestCard extends CardFragment implements GetClientListener, GetHospitalListener, SendAppointmentRequestListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, GetPatientsForClientListener,
        GetHiddenPatientsListener {
    /**
     * Serves both as the log tag and as the network request tag that onPause cancels by.
     */
    public static final String TAG = AppointmentRequestCard.class.getSimpleName();
    /**
     * The stored key string differs from the constant's name, so callers must pass the pet
     * identity under this constant, not under a literal built from the name.
     */
    public static final String KEY_ARG_PATIENT_IDENTITY = "KEY_ARG_PATIENT_GUID";
    /**
     * When this key is missing, getInt gives -1, which the rest of the card reads as "no hospital
     * passed in".
     */
    public static final String KEY_ARG_HOSPITAL_ID = "KEY_ARG_HOSPITAL_ID";
    /**
     * makeInterval rounds minutes down to a multiple of this, so 37 becomes 30 and 59 becomes 45.
     */
    private static final int TIME_PICKER_INTERVAL = 15;
    private static final int MINUTES_IN_HOUR = 60;
    /**
     * This is static, so the value set in doCreateView is shared by every instance. doCreateView
     * sets it back to 9 when DST handling is off.
     */
    private static int EARLIST_APPOINTMENT_HOUR_OF_DAY = 9; //defaults to 9AM
    /**
     * Set from the arguments in doCreateView. Any value other than -1 makes populateDetails call
     * showPassedInHospital instead of using the last visited hospital.
     */
    private int mHospitalID = -1;
    /**
     * Copied from the displayed hospital in populateHospitalDetails and sent as the request's
     * hospital ID. It stays -1 until some hospital has been shown.
     */
    private int mCurrentHospitalID = -1;
    private CustomTextView mHospitalNameText;
    private CustomTextView mHospitalStreetAddress1Text;
    private CustomTextView mHospitalCityStateZipText;
    private CustomTextView mHospitalPhoneNumberText;
    private CustomTextView mMondayHoursText;
    private CustomTextView mTuesayHoursText;
    private CustomTextView mWednesdayHoursText;
    private CustomTextView mThursdayHoursText;
    private CustomTextView mFridayHoursText;
    private CustomTextView mSaturdayHoursText;
    private CustomTextView mSundayHoursText;
    private CustomTextView mHospitalDistanceText;
    private RelativeLayout mSubmitButton;
    private RelativeLayout mChangeLocationButton;
    /**
     * Switches the submit button between its normal and progress children. The child index comes
     * from ButtonStates.
     */
    private ViewAnimator vaApptReq;
    private EditText mDateEdit;
    private EditText mTimeEdit;
    private EditText mPetNameEdit;
    private EditText mFirstNameEdit;
    private EditText mLastNameEdit;
    private EditText mPhoneNumberEdit;
    private CustomTextView mPetNameError;
    private CustomTextView mFirstNameError;
    private CustomTextView mLastNameError;
    private CustomTextView mPhoneNumberError;
    private Spinner mPetNameSpinner;
    /**
     * Holds the chosen appointment date and time. It is null until populateHospitalDetails first
     * runs, which is why the picker click handlers and setupAppointmentRequest check for null.
     */
    private Calendar mCurrentCalendar;
    /**
     * Holds the visible pets in the same order as the spinner entries, so a spinner position
     * indexes this list directly.
     */
    private List<Patient> mPatients;
    /**
     * The hospital whose hours gate the time field and whose offset sets the request's time zone.
     * getCurrentWorkHours and getDateTimeFromCalendar both read it.
     */
    private Hospital mHospital;
    /**
     * Kept after submit so the success response can hand the same request to the next screen.
     */
    private AppointmentRequest appointmentRequest;
    /**
     * Set only by the spinner's selection listener. While it is null, validation demands a typed
     * pet name and the request uses the typed name.
     */
    private Patient mCurrentPatient;
    /**
     * True while the pet list and hidden-pet flags are being fetched. populateDetails and
     * populateHospitalDetails skip showReadyState while it is set, and each pet callback clears it
     * and shows the ready state itself.
     */
    private boolean mWaitingForPets = false;
    /**
     * While true, makeInterval returns the minute unchanged instead of rounding it.
     */
    private boolean mIgnoreEvent = false;
    /**
     * True while the "closest time substituted" dialog is up. onTimeSet and updateTimeInput leave
     * the calendar alone while it is set, so the clamped time stays. The dialog's cancel or
     * dismiss listener clears it.
     */
    private boolean mShowingDialog = false;
    /**
     * Pet identity from the arguments. populateClientInputs selects the spinner entry with this
     * identity.
     */
    private String mPatientIdentity;

    public AppointmentRequestCard() {
        super(0);
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.card_appointment_request, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            // Both arguments are optional. Without a bundle, mPatientIdentity stays null and
            // mHospitalID stays -1.
            mPatientIdentity = extras.getString(KEY_ARG_PATIENT_IDENTITY, null);
            Log.e(TAG, "patientIdentity=" + (mPatientIdentity != null ? mPatientIdentity : "null"));

            mHospitalID = extras.getInt(KEY_ARG_HOSPITAL_ID, -1);
        }

        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
        // The DST setting comes from the stored app settings. updateTimeInput and
        // getDateTimeFromCalendar read it again on each call instead of caching it.
        boolean accountForDST = db.getAppSettings().getAccountForDSTBoolean();
        // With DST handling on, the earliest default hour becomes 10; otherwise it is 9.
        // populateHospitalDetails and updateTimeInput both read this value.
        if (accountForDST) {
            EARLIST_APPOINTMENT_HOUR_OF_DAY = 10; //defaults to 10AM
        } else {
            EARLIST_APPOINTMENT_HOUR_OF_DAY = 9; //defaults to 9AM
        }

        // Retrieve all items that need to be initialized
        getViews(view);

        // Initialize and setup views
        initViews();

        // Records a screen view each time the card's view is created.
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_request_appointment_info));

        // The span covers the whole title string, so the entire action bar title uses the custom
        // typeface.
        SpannableString s = new SpannableString(getString(R.string.activity_appointment_request));
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // populateDetails runs here, after doCreateView has looked up and set up the views. It
        // writes into those views and may start requests whose callbacks write into them as well.
        populateDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads a flag from the private shared preferences file. When it is set and the card state
        // animator is on child 0, the spinner is rebuilt from the database so that hidden-pet
        // changes appear when the user returns.
        boolean showHidePetsOpened = getActivity().getSharedPreferences("SoltanorSettings", Context.MODE_PRIVATE).getBoolean("KEY_PREF_SHOW_HIDE_OPENED", false);

        if(showHidePetsOpened && mCardStateAnimator.getDisplayedChild() == 0){
            setupPetNameSpinner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Volley drops the callbacks of cancelled requests, so no response from this card's
        // requests arrives after it pauses.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onGetClientResponse(GetClientResponse response) {
        Client client = response.getClient();
        if (client != null) {
            populateClientInputs(client);

            int lastVisitedHospitalID = client.getLastHospitalVisited();

            GetHospitalParams params = new GetHospitalParams(lastVisitedHospitalID);
            GetHospitalRequest request = new GetHospitalRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                    params, this, CredentialUtils.getToken(getActivity()), TAG);
            boolean sendRequest = SoltanorApplication.sendRequest(getActivity(), request);
            // If the hospital request could not be queued, the card switches to the no-connection
            // error state. The client inputs stay filled.
            if (!sendRequest) {
                showErrorState(getString(R.string.error_no_active_connection));
            }

            //cache client to DB
            SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
            db.saveClient(client);
        } else {
            // A null client is only logged. The card keeps whatever state it had, which may be
            // loading or a cached hospital.
            Log.e(TAG, "No valid client data returned.");
        }
    }

    @Override
    public void onGetClientErrorResponse(VolleyError error) {
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        // Switches the card to its error state, where the retry button runs populateDetails again.
        showErrorState(getString(R.string.error_server_communication));
    }

    @Override
    public void onGetHospitalResponse(GetHospitalResponse response) {
        Hospital hospital = response.getHospital();
        if (hospital != null) {
            // The hospital is shown first and then cached. That cache is what populateDetails and
            // showPassedInHospital read on a later visit.
            populateHospitalDetails(hospital);

            SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());
            db.saveHospital(hospital);
        } else {
            Log.e(TAG, "No valid hospital data returned.");
        }
    }

    @Override
    public void onGetHospitalErrorResponse(VolleyError error) {
        Log.e(TAG, VolleyUtil.parseErrorMessages(error));
        showErrorState(getString(R.string.error_server_communication));
    }

    @Override
    public void onSendAppointmentRequestResponse(SendAppointmentRequestResponse response) {
        // Confirm the appointment is available by displaying the appropriate activity accordingly
        Log.d(TAG, response.toString());
        if (response.isTimeAvailable()) {
            // Go to ApptSuccess activity
            Intent i = new Intent(getActivity(), AppointmentRequestSuccessActivity.class);
            // Passes the request built at submit time, so the success screen shows exactly what
            // was sent.
            i.putExtra("KEY_PARAM_APPOINTMENT", appointmentRequest);

            if (getArguments() != null) {
                // The action bar colour is forwarded only when arguments exist, and defaults to
                // green_secondary when the key is absent.
                int actionBarColor = getArguments().getInt("KEY_ARG_ACTION_BAR_COLOR", R.color.green_secondary);
                i.putExtra("KEY_ARG_ACTION_BAR_COLOR", actionBarColor);
            }
            startActivity(i);
        } else {
            // On an unavailable time the user stays on the form with all inputs kept, so they can
            // pick another time or change location.
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(true)
                    .setMessage("The hospital/time that you selected is not available. Please select a different hospital or time.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }

        // Reset button back to clickable
        vaApptReq.setDisplayedChild(ButtonStates.clickable);

        // Record appointment request success event
        AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_appointment_request),
                getString(R.string.action_submit),
                getString(R.string.label_request_appointment_success));
        // The label is the success label even when the time was unavailable. The event marks a
        // completed exchange, not a booked slot.
        AnalyticsUtil.sendEvent(getActivity(), event);
    }

    @Override
    public void onSendAppointmentRequestErrorResponse(VolleyError error) {
        // There was a communication error, so reset button back to clickable
        vaApptReq.setDisplayedChild(ButtonStates.clickable);

        // The parsed reasons feed both the log and the analytics event label.
        String errorReasons = VolleyUtil.parseErrorMessages(error);
        Log.e(TAG, errorReasons);

        showErrorState(getString(R.string.error_server_communication));

        // Record event that sent an error occurred instead of success
        AnalyticsEvent error_event = new AnalyticsEvent(getString(R.string.category_appointment_request),
                getString(R.string.action_error), errorReasons);
        AnalyticsUtil.sendEvent(getActivity(), error_event);

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_request_appointment_error));
    }

    @Override
    public void onGetPatientsForClientResponse(GetPatientsForClientResponse response) {
        if (response.getPatients() != null && response.getPatients().size() > 0) {
            List<Patient> patients = response.getPatients();
            SoltanorDbHelper.getInstance(getActivity()).savePatients(patients);

            GetListOfHiddenPetsRequest hiddenPetsRequest = new GetListOfHiddenPetsRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), CredentialUtils.getToken(getActivity()), this, TAG);
            SoltanorApplication.sendRequest(getActivity(), hiddenPetsRequest);

        } else {
            mPetNameSpinner.setVisibility(View.GONE);
            mPetNameEdit.setVisibility(View.VISIBLE);
            mWaitingForPets = false;
            showReadyState();
        }
    }

    @Override
    public void onGetPatientsForClientErrorResponse(VolleyError error) {
        mPetNameSpinner.setVisibility(View.GONE);
        mPetNameEdit.setVisibility(View.VISIBLE);
        mWaitingForPets = false;
        showReadyState();
    }

    @Override
    public void onGetListOfHiddenPetsResponse(GetListOfHiddenPetsResponse response) {
        List<Patient> showHidePatientsList = response.getPatients();

        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());

        db.updatePatientShowHideFlag(showHidePatientsList);

        setupPetNameSpinner();

        mWaitingForPets = false;
        showReadyState();
    }

    /**
     * Reads every stored patient and keeps those whose hide flag is false, in database order. It
     * returns an empty list when none are stored or all are hidden.
     */
    private List<Patient> getVisiblePatients(){
        List<Patient> originalPatients = SoltanorDbHelper.getInstance(getActivity()).getPatients();

        List<Patient> visiblePatients = new ArrayList<>();

        for(Patient patient : originalPatients){
            if(!patient.isHidePet()){
                visiblePatients.add(patient);
            }
        }
        return visiblePatients;
    }

    @Override
    public void onGetListOfHiddenPetsErrorResponse(VolleyError error) {
        // A failed hidden-pet fetch also falls back to the typed pet name field. The patients
        // saved just before stay in the database.
        Log.i(TAG, ""+error);
        mPetNameSpinner.setVisibility(View.GONE);
        mPetNameEdit.setVisibility(View.VISIBLE);
        mWaitingForPets = false;
        showReadyState();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mCurrentCalendar.set(Calendar.YEAR, year);
        mCurrentCalendar.set(Calendar.MONTH, monthOfYear);
        mCurrentCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDateInput();
        updateTimeInput();
    }

    private void updateDateInput() {
        // Uses the device locale's FULL date style, which spells out the weekday along with the
        // date.
        DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        String time = format.format(mCurrentCalendar.getTime());
        mDateEdit.setText(time);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (!mShowingDialog) {
            mCurrentCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCurrentCalendar.set(Calendar.MINUTE, minute);
        }
        updateTimeInput();
    }

    @SuppressLint("NewApi")
    private void updateTimeInput() {
        if (!mShowingDialog) {
            // Ensure the minutes set is at the appropriate interval
            int minute = mCurrentCalendar.get(Calendar.MINUTE);
            // Rounding happens before the range checks, so a time such as 17:14 becomes 17:00 and
            // passes the end check.
            int incrementalMinute = makeInterval(minute);
            mCurrentCalendar.set(Calendar.MINUTE, incrementalMinute);

            // On a closed day the field reads "Closed" and can't be clicked, so no time picker
            // opens until another date is chosen.
            if (isHospitalClosedForDate()) {
                mTimeEdit.setText("Closed");
                mTimeEdit.setEnabled(false);
                mTimeEdit.setClickable(false);
            } else {
                // Pick a default time in case the selected time is not working hours of that hospital
                int selectedHourOfDay = mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
                int selectedMinute = mCurrentCalendar.get(Calendar.MINUTE);
                int selectedMinutesOfDay = selectedHourOfDay * MINUTES_IN_HOUR + selectedMinute;
                // The default earliest start comes from the shared static hour: 540 minutes
                // without DST handling, 600 with it.
                int defaultEarliestAppointmentTimeMinutesOfDay = EARLIST_APPOINTMENT_HOUR_OF_DAY * MINUTES_IN_HOUR;

                // Ensure that default earliest appointment time is not earlier than opening hours
                Utils.WorkHours currentWorkHours = getCurrentWorkHours();
                // Only the opening hour counts and its minutes are dropped, so opening at 7:30 is
                // treated as 7:00.
                int startMinutesOfDay = currentWorkHours.getStartWorkHour().getHourOfDay() * MINUTES_IN_HOUR;

                SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(getActivity());

                boolean accountForDST = dbHelper.getAppSettings().getAccountForDSTBoolean();
                // With DST handling on, the opening time moves one hour later, and a second hour
                // on Sunday (DAY_OF_WEEK 1 is Calendar.SUNDAY). Example: opening at 8 on a Sunday
                // gives 600 minutes, which is 10:00.
                if (accountForDST) {
                    startMinutesOfDay += MINUTES_IN_HOUR;
                    // Account for Sunday being one hour later as well
                    if (mCurrentCalendar.get(Calendar.DAY_OF_WEEK) == 1) {
                        startMinutesOfDay += MINUTES_IN_HOUR;
                    }
                }

                // Takes the later of the default earliest hour and the shifted opening time.
                if (defaultEarliestAppointmentTimeMinutesOfDay < startMinutesOfDay) {
                    defaultEarliestAppointmentTimeMinutesOfDay = startMinutesOfDay;
                }

                // Ensure that default latest appointment time is not later than closing hours
                int endMinutesOfDay = (currentWorkHours.getEndWorkHour().getHourOfDay() - 1) * MINUTES_IN_HOUR;

                // Set up dialog in case selected time is outside of opening hours range
                String timeChangedMessage = "This location does not take appointments at the " +
                        "selected time. The closest applicable time has been " +
                        "substituted for your selection.";

                // The dialog is built on every call but shown only when one of the two clamps
                // below changes the time.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(true).setMessage(timeChangedMessage)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mShowingDialog = false;
                            }
                        });
                // AlertDialog.Builder.setOnDismissListener exists from API 17 onward, hence the
                // version check and the NewApi suppression on this method.
                if (Build.VERSION.SDK_INT >= 17) {
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mShowingDialog = false;
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                //check if time selected is outside of working hours range
                if (selectedMinutesOfDay < defaultEarliestAppointmentTimeMinutesOfDay) {
                    // The minute count always divides evenly here, because both sources are whole
                    // hours. For example, 600 / 60 = 10, so the time becomes 10:00.
                    int earliestAppointmentTimeHoursOfDay = defaultEarliestAppointmentTimeMinutesOfDay / MINUTES_IN_HOUR;
                    mCurrentCalendar.set(Calendar.HOUR_OF_DAY, earliestAppointmentTimeHoursOfDay);
                    mCurrentCalendar.set(Calendar.MINUTE, 0);

                    dialog.show();
                    // The flag is set after show(), so every later time update is ignored until
                    // the dialog closes.
                    mShowingDialog = true;
                } else if (selectedMinutesOfDay > endMinutesOfDay) {
                    // The latest start is one hour before the closing hour, on the hour. A
                    // hospital closing at 18 gets 17:00.
                    mCurrentCalendar.set(Calendar.HOUR_OF_DAY, currentWorkHours.getEndWorkHour().getHourOfDay() - 1);
                    mCurrentCalendar.set(Calendar.MINUTE, 0);

                    dialog.show();
                    mShowingDialog = true;
                }

                // Update input with appropriate time
                SimpleDateFormat format = new SimpleDateFormat("h:mm a");
                // Uses a 12-hour clock with an AM/PM marker, so 17:00 shows as "5:00 PM".
                String time = format.format(mCurrentCalendar.getTime());
                mTimeEdit.setText(time);
                mTimeEdit.setEnabled(true);
                mTimeEdit.setClickable(true);
            }
        }

    }

    /**
     * Integer division rounds down to the interval: 44 gives (44 / 15) * 15 = 30, and 45 gives 45.
     */
    public int makeInterval(int minute) {
        int incrementalMinute = minute;
        if (!mIgnoreEvent) {
            incrementalMinute = (minute / TIME_PICKER_INTERVAL) * TIME_PICKER_INTERVAL;
        }
        return incrementalMinute;
    }

    /**
     * The ordinals serve as child indices of vaApptReq, so clickable is 0 and progress is 1. The
     * constant order must match the order of the children in the layout.
     */
    public static enum ButtonStates {
        CLICKABLE, PROGRESS;
        public static int clickable = CLICKABLE.ordinal();
        public static int progress = PROGRESS.ordinal();
    }

    /**
     * Looks up every view once. mCardStateAnimator, mErrorStateTextView and mRetryButton are not
     * declared in this class; they are set here for the card-state methods in CardFragment.
     */
    private void getViews(View view) {
        // Card states
        vaApptReq = (ViewAnimator) view.findViewById(R.id.va_appt_req);
        mCardStateAnimator = (ViewAnimator) view.findViewById(R.id.animator_card_state);
        mErrorStateTextView = (CustomTextView) view.findViewById(R.id.tv_card_error_state);
        mRetryButton = (CustomButton) view.findViewById(R.id.btn_network_retry);

        // Hospital text views
        mHospitalNameText = (CustomTextView) view.findViewById(R.id.hospital_details_name);
        mHospitalStreetAddress1Text = (CustomTextView) view.findViewById(R.id.details_street_addr1);
        mHospitalCityStateZipText = (CustomTextView) view.findViewById(R.id.details_city_state_zip);
        mHospitalPhoneNumberText = (CustomTextView) view.findViewById(R.id.details_phone_number);
        mMondayHoursText = (CustomTextView) view.findViewById(R.id.monday_hours);
        mTuesayHoursText = (CustomTextView) view.findViewById(R.id.tuesday_hours);
        mWednesdayHoursText = (CustomTextView) view.findViewById(R.id.wednesday_hours);
        mThursdayHoursText = (CustomTextView) view.findViewById(R.id.thursday_hours);
        mFridayHoursText = (CustomTextView) view.findViewById(R.id.friday_hours);
        mSaturdayHoursText = (CustomTextView) view.findViewById(R.id.saturday_hours);
        mSundayHoursText = (CustomTextView) view.findViewById(R.id.sunday_hours);
        mHospitalDistanceText = (CustomTextView) view.findViewById(R.id.distance);

        // Request Appointment input widgets
        mDateEdit = (EditText) view.findViewById(R.id.et_date);
        mTimeEdit = (EditText) view.findViewById(R.id.et_time);
        mPetNameEdit = (EditText) view.findViewById(R.id.et_pet_name);
        mPetNameSpinner = (Spinner) view.findViewById(R.id.spinner_pet_name);
        mFirstNameEdit = (EditText) view.findViewById(R.id.et_first_name);
        mLastNameEdit = (EditText) view.findViewById(R.id.et_last_name);
        mPhoneNumberEdit = (EditText) view.findViewById(R.id.et_phone_number);

        // Appointment input error
        mPetNameError = (CustomTextView) view.findViewById(R.id.tv_pet_name_error);
        mFirstNameError = (CustomTextView) view.findViewById(R.id.tv_first_name_error);
        mLastNameError = (CustomTextView) view.findViewById(R.id.tv_last_name_error);
        mPhoneNumberError = (CustomTextView) view.findViewById(R.id.tv_phone_number_error);

        // Buttons
        mSubmitButton = (RelativeLayout) view.findViewById(R.id.layout_btn_submit);
        mChangeLocationButton = (RelativeLayout) view.findViewById(R.id.btn_change_location);
    }

    private void initViews() {
        // The card starts in the loading state, and a later showReadyState or showErrorState
        // replaces it.
        showLoadingState();

        mDateEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The calendar is set once a hospital's details are shown; until then there is
                // nothing to pick from, as in setupAppointmentRequest.
                if (mCurrentCalendar == null) return;
                // The picker receives this card and the current calendar, and the chosen date
                // comes back through onDateSet.
                DatePickerFragment newFragment = DatePickerFragment.newInstance(AppointmentRequestCard.this, mCurrentCalendar);
                newFragment.setTargetFragment(AppointmentRequestCard.this, 0);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        mTimeEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentCalendar == null) return;
                TimePickerFragment newFragment = TimePickerFragment.newInstance(AppointmentRequestCard.this, mCurrentCalendar);
                newFragment.setTargetFragment(AppointmentRequestCard.this, 0);
                newFragment.show(getFragmentManager(), "timePicker");
            }
        });

        // A logged-in user picks a pet from a spinner filled from the database. If the database
        // holds no visible pets, the pets are fetched from the server and the card waits for them
        // before becoming ready.
        if (CredentialUtils.isLoggedIn(getActivity())) {
            // Display pet name spinner for logged in users
            mPetNameSpinner.setVisibility(View.VISIBLE);
            mPetNameEdit.setVisibility(View.GONE);

            setupPetNameSpinner();

            // mPatients holds only visible pets, so a client whose stored pets are all hidden also
            // triggers the fetch.
            if (mPatients.size() == 0) {
                mWaitingForPets = true;
                GetPatientsForClientParams params = new GetPatientsForClientParams(CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));
                GetPatientsForClientRequest request = new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                        params, this, TAG);
                SoltanorApplication.sendRequest(getActivity(), request);
            }
        } else {
            // Display pet name edit text for non-logged in users
            mPetNameSpinner.setVisibility(View.GONE);
            mPetNameEdit.setVisibility(View.VISIBLE);
        }

        // Setup submit button;
        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Perform input validation for fields
                boolean validationPassed = validateAppointment();
                if (validationPassed) {
                    // The request is built and stored before sending, because the success callback
                    // reads this field.
                    appointmentRequest = setupAppointmentRequest();

                    // Send appointment request to server after we know input validation passed
                    vaApptReq.setDisplayedChild(ButtonStates.progress);

                    SendAppointmentRequestParams params = new SendAppointmentRequestParams("", appointmentRequest);
                    SendAppointmentRequestRequest request = new SendAppointmentRequestRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                            params, AppointmentRequestCard.this, TAG);
                    // Do not cache appointment request requests
                    request.setShouldCache(false);
                    boolean requestSent = SoltanorApplication.sendRequest(getActivity(), request);
                    // A false return means the request was never queued, so no callback will reset
                    // the button and it is reset here.
                    if (!requestSent) {
                        vaApptReq.setDisplayedChild(ButtonStates.clickable);
                        showErrorState(getString(R.string.error_no_active_connection));
                    }

                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the card to loading and reruns the full loading path, including any
                // network requests.
                showLoadingState();
                populateDetails();
            }
        });

        mChangeLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back to HomeActivity with a navigation position extra.
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity to the front and
                // finishes the activities above it.
                Intent openHomeIntent = new Intent(getActivity(), HomeActivity.class);

                Bundle b = new Bundle();
                b.putInt("KEY_OPEN_NAV_POSITION", 3);

                openHomeIntent.putExtras(b);
                openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(openHomeIntent);

                AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_appointment_request),
                        getString(R.string.action_change), getString(R.string.label_change_location));
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        });
    }

    /**
     * Rebuilds mPatients from the database and the spinner entries from it in the same order, so
     * the selection listener can index mPatients by spinner position. With no visible pets,
     * mPatients becomes empty and the spinner's adapter and listener are left as they were.
     */
    private void setupPetNameSpinner() {
        mPatients = getVisiblePatients();
        if (mPatients.size() > 0) {
            String[] patientNames = new String[mPatients.size()];
            for (int index = 0; index < patientNames.length; index++) {
                patientNames[index] = mPatients.get(index).getName();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, patientNames);
            mPetNameSpinner.setAdapter(adapter);
            mPetNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mCurrentPatient = mPatients.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Clears every old error first, then checks each field without stopping at the first failure,
     * so all errors show at once.
     */
    private boolean validateAppointment() {
        boolean valid = true;
        mPetNameError.setText("");
        mPetNameError.setVisibility(View.GONE);
        mFirstNameError.setText("");
        mFirstNameError.setVisibility(View.GONE);
        mLastNameError.setText("");
        mLastNameError.setVisibility(View.GONE);
        mPhoneNumberError.setText("");
        mPhoneNumberError.setVisibility(View.GONE);

        // The input is formatted first, then its brackets and dashes are removed, and what remains
        // must be exactly ten characters to pass.
        String phoneNumber = PhoneNumberUtils.formatNumber(mPhoneNumberEdit.getText() != null ? mPhoneNumberEdit.getText().toString() : "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", "");

        if (StringUtils.isBlank(phoneNumber) || phoneNumber.length() != 10) {
            mPhoneNumberError.setText("Please enter a valid phone number!");
            mPhoneNumberError.setVisibility(View.VISIBLE);
            valid = false;
        }


        // A typed pet name is required for guests and whenever no pet is picked from the spinner.
        if (!CredentialUtils.isLoggedIn(getActivity()) || mCurrentPatient == null) {
            // Guests always need a typed pet name. Logged-in users need one only when no spinner
            // pick has happened.
            if (StringUtils.isBlank(mPetNameEdit.getText().toString())) {
                mPetNameError.setText("Please enter a pet name!");
                mPetNameError.setVisibility(View.VISIBLE);
                valid = false;
            }
        }

        if (StringUtils.isBlank(mFirstNameEdit.getText().toString())) {
            mFirstNameError.setText("Please enter a first name!");
            mFirstNameError.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (StringUtils.isBlank(mLastNameEdit.getText().toString())) {
            mLastNameError.setText("Please enter a last name!");
            mLastNameError.setVisibility(View.VISIBLE);
            valid = false;
        }

        return valid;
    }

    /**
     * For logged-in users, the cached client fills the inputs first. Then either the passed-in
     * hospital is shown, or the cached last visited hospital is shown while a client fetch
     * refreshes it. Guests get no client data and see a blank form unless a hospital was passed
     * in.
     */
    private void populateDetails() {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());

        // Check if user is logged in and get Client if so for their demographic data
        if (CredentialUtils.isLoggedIn(getActivity())) {
            Client client = db.getClient();
            if (client != null) {
                populateClientInputs(client);
            }

            if (mHospitalID != -1) { // This happens when we initiate from Hospital Details page
                showPassedInHospital();
            } else {
                // Retrieve last visited hospital from DB
                Hospital hospital = db.getLastVisitedHospital();
                // Retrieve client object from server to get the last visited hospital
                GetClientParams params = new GetClientParams(CredentialUtils.getToken(getActivity()), CredentialUtils.getClientId(getActivity()));
                // The client is fetched even when a cached hospital exists. Its response then
                // fetches and shows the client's current last visited hospital, replacing the
                // cached one.
                GetClientRequest request = new GetClientRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                        params, this, CredentialUtils.getToken(getActivity()), TAG);
                boolean sendRequest = SoltanorApplication.sendRequest(getActivity(), request);

                // When a cached hospital is shown, a failed send is not reported and the card
                // works from the cache.
                if (hospital != null) {
                    populateHospitalDetails(hospital);
                } else if (!sendRequest) {
                    showErrorState(getString(R.string.error_no_active_connection));
                }
            }
        } else {
            if (mHospitalID != -1) { // This happens when we initiate from Hospital Details page
                showPassedInHospital();
            } else if (!mWaitingForPets) {
                showReadyState();
            }
        }

    }

    /**
     * Shows the cached copy of the passed-in hospital and, for logged-in users, also fetches a
     * fresh one. With no cached copy there are three outcomes: a failed send gives the
     * no-connection error; a guest gives the server error, since nothing was requested; a
     * logged-in send stays loading until onGetHospitalResponse.
     */
    private void showPassedInHospital() {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(getActivity());

        // Retrieve hospital object from DB first
        if (mHospitalID != -1) {
            Hospital hospital = db.getHospital(mHospitalID);

            // Make an updated fetch to server for hospital object if user is logged in
            boolean sendRequest = true;
            if (CredentialUtils.isLoggedIn(getActivity())) {
                GetHospitalParams params = new GetHospitalParams(mHospitalID);
                GetHospitalRequest request = new GetHospitalRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                        params, this, CredentialUtils.getToken(getActivity()), TAG);
                sendRequest = SoltanorApplication.sendRequest(getActivity(), request);
            }

            if (hospital == null) {
                if (!sendRequest) {
                    showErrorState(getString(R.string.error_no_active_connection));
                } else if (!CredentialUtils.isLoggedIn(getActivity())) {
                    showErrorState(getString(R.string.error_server_communication));
                }
            } else {
                populateHospitalDetails(hospital);
            }
        }
    }

    /**
     * Fills the name and phone fields from the client. When a pet identity was passed in, the
     * matching spinner entry is selected, and position 0 is used when no identity matches.
     */
    private void populateClientInputs(Client client) {
        // Auto-populate widgets given Client object
        mFirstNameEdit.setText(client.getFirstName());
        mLastNameEdit.setText(client.getLastName());
        mPhoneNumberEdit.setText(PhoneNumberUtils.formatNumber(client.getCellPhoneNumber() != null ? client.getCellPhoneNumber() : ""));

        if (mPatientIdentity != null) {
            int position = 0;
            for (int i = 0; i < mPatients.size(); i++) {
                Patient patient = mPatients.get(i);
                if (patient.getIdentity().equals(mPatientIdentity)) {
                    // Found patient at index i
                    Log.e(TAG, "Matched on patient identity " + mPatientIdentity);
                    position = i;
                    break;
                }
            }

            mPetNameSpinner.setSelection(position);
        }
    }

    /**
     * Shows the hospital, its weekly hours and its distance, then seeds the calendar three days
     * ahead at the first allowed hour and refreshes the date and time fields. Every hospital
     * source (cache, passed-in or fetched) ends here, and it resets any date or time the user had
     * already picked.
     */
    private void populateHospitalDetails(Hospital hospital) {
        // Auto-populate the rest of the widgets given Hospital object
        mHospital = hospital;
        mHospitalNameText.setText(hospital.getName());
        mHospitalStreetAddress1Text.setText(hospital.getStreetAddress1());
        mHospitalCityStateZipText.setText(hospital.getCity() + ", " + hospital.getState() + " " + hospital.getZip());
        mHospitalPhoneNumberText.setText(PhoneNumberUtils.formatNumber(hospital.getPhoneNumber() != null ? hospital.getPhoneNumber() : ""));
        mMondayHoursText.setText(Utils.convertWorkHours(hospital.getMondayOpenHour(), hospital.getMondayCloseHour()));
        mTuesayHoursText.setText(Utils.convertWorkHours(hospital.getTuesdayOpenHour(), hospital.getTuesdayCloseHour()));
        mWednesdayHoursText.setText(Utils.convertWorkHours(hospital.getWednesdayOpenHour(), hospital.getWednesdayCloseHour()));
        mThursdayHoursText.setText(Utils.convertWorkHours(hospital.getThursdayOpenHour(), hospital.getThursdayCloseHour()));
        mFridayHoursText.setText(Utils.convertWorkHours(hospital.getFridayOpenHour(), hospital.getFridayCloseHour()));
        mSaturdayHoursText.setText(Utils.convertWorkHours(hospital.getSaturdayOpenHour(), hospital.getSaturdayCloseHour()));
        mSundayHoursText.setText(Utils.convertWorkHours(hospital.getSundayOpenHour(), hospital.getSundayCloseHour()));
        mCurrentHospitalID = hospital.getHospitalID();

        // A known distance is shown directly. A null or Double.MAX_VALUE distance is treated as
        // unknown, so it is computed from the user's location and the field is filled when that
        // finishes.
        if (hospital.getDistanceFromSearch() != null && hospital.getDistanceFromSearch().doubleValue() != Double.MAX_VALUE) {
            String formattedDistance = LocationUtils.formatDistance(hospital);
            mHospitalDistanceText.setText(formattedDistance);
        } else {
            ArrayList<Hospital> hospitalList = new ArrayList<Hospital>();
            hospitalList.add(hospital);
            HospitalDistanceFinder distanceFinder = new HospitalDistanceFinder(SoltanorApplication.userLocationListener.userLatLon, TAG) {
                @Override
                protected void onPostExecute(ArrayList<Hospital> hospitals) {
                    super.onPostExecute(hospitals);
                    try {
                        if (hospitals.size() > 0) {
                            Hospital hospital = hospitals.get(0);
                            mHospitalDistanceText.setText(LocationUtils.formatDistance(hospital));
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Log.w(TAG, "Wasn't able to calculate distance for hospital.");
                    }
                }

            };
            distanceFinder.execute(hospitalList.toArray(new Hospital[hospitalList.size()]));
        }

        mCurrentCalendar = Calendar.getInstance();
        // Example: at 14:20 today, this gives 14:20 three days later. The seconds and milliseconds
        // are zeroed, and the hour and minute are replaced below.
        mCurrentCalendar.setTimeInMillis(System.currentTimeMillis() + 259200000L); // 259200000 for 3 days in ms
        mCurrentCalendar.set(Calendar.SECOND, 0);
        mCurrentCalendar.set(Calendar.MILLISECOND, 0);
        // Set hour_of_day of calendar to first applicable hour for work hours of current
        // selected day
        Utils.WorkHours currentWorkHours = getCurrentWorkHours();
        // A hospital opening at 8 starts at 9:00 (the default hour wins), and one opening at 11
        // starts at 11:00. updateTimeInput then applies the DST shift and checks for a closed day.
        int currentStartWorkHourOfDay = currentWorkHours.getStartWorkHour().getHourOfDay();
        int hourOfDay = currentStartWorkHourOfDay;
        // Disregard all hours before the earliest appointment hour
        if (currentStartWorkHourOfDay < EARLIST_APPOINTMENT_HOUR_OF_DAY) {
            hourOfDay = EARLIST_APPOINTMENT_HOUR_OF_DAY;
        }
        mCurrentCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCurrentCalendar.set(Calendar.MINUTE, 0);
        updateDateInput();
        updateTimeInput();

        // The card becomes ready here only if no pet fetch is pending; otherwise the pet callbacks
        // show it when they finish.
        if (!mWaitingForPets) {
            showReadyState();
        }
    }

    /**
     * Checks whether the hospital is closed on the weekday of the current calendar date.
     */
    private boolean isHospitalClosedForDate() {
        Utils.WorkHours workHours = getCurrentWorkHours();
        return workHours.isClosed();
    }

    /**
     * Maps the calendar's weekday to that day's hours in the hospital's work week. It needs
     * mHospital and mCurrentCalendar to be set. Calendar.DAY_OF_WEEK is always one of the seven
     * constants, so one case always matches.
     */
    private Utils.WorkHours getCurrentWorkHours() {
        int dayOfWeek = mCurrentCalendar.get(Calendar.DAY_OF_WEEK);
        Utils.WorkWeek workWeek = Utils.getWorkWeekFrom(mHospital);
        Utils.WorkHours workHours = null;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                workHours = workWeek.getSundayWorkHours();
                break;
            case Calendar.MONDAY:
                workHours = workWeek.getMondayWorkHours();
                break;
            case Calendar.TUESDAY:
                workHours = workWeek.getTuesdayWorkHours();
                break;
            case Calendar.WEDNESDAY:
                workHours = workWeek.getWednesdayWorkHours();
                break;
            case Calendar.THURSDAY:
                workHours = workWeek.getThursdayWorkHours();
                break;
            case Calendar.FRIDAY:
                workHours = workWeek.getFridayWorkHours();
                break;
            case Calendar.SATURDAY:
                workHours = workWeek.getSaturdayWorkHours();
                break;
        }
        return workHours;
    }

    // Build the appointment request from the current inputs
    private AppointmentRequest setupAppointmentRequest() {
        // Collects the form into a new request object. The time is set only when a calendar
        // exists, and the phone number is sent in its formatted form.
        AppointmentRequest appointmentRequest = new AppointmentRequest();

        if (mCurrentCalendar != null) {

            // Check what timezone the current hospital is
            DateTime startTime = getDateTimeFromCalendar();

            Log.d(TAG, startTime.toString());
            appointmentRequest.setAppointmentTime(startTime);
        }

        appointmentRequest.setClientFirstName(mFirstNameEdit.getText().toString());
        appointmentRequest.setClientLastName(mLastNameEdit.getText().toString());
        appointmentRequest.setClientPhone(PhoneNumberUtils.formatNumber(mPhoneNumberEdit.getText() != null ? mPhoneNumberEdit.getText().toString() : ""));
        appointmentRequest.setHospitalID(mCurrentHospitalID);

        // Assign ID values when Client is logged in, otherwise use the "all zeroes" GUID
        if (CredentialUtils.isLoggedIn(getActivity())) {
            // Logged-in users send their client ID. The pet comes from the spinner pick with the
            // spinner's name, or else a fixed patient ID with the typed name. Guests send that
            // fixed ID as both client and patient ID, with the typed pet name.
            appointmentRequest.setClientID(CredentialUtils.getClientId(getActivity()));

            if (mCurrentPatient != null) {
                appointmentRequest.setPatientID(mCurrentPatient.getIdentity());
                appointmentRequest.setPatientName((String) mPetNameSpinner.getSelectedItem());
            } else {
                appointmentRequest.setPatientID("00000000-0000-0000-0000-000000000000");
                appointmentRequest.setPatientName(mPetNameEdit.getText().toString());
            }
        } else {
            appointmentRequest.setClientID("00000000-0000-0000-0000-000000000000");
            appointmentRequest.setPatientID("00000000-0000-0000-0000-000000000000");
            appointmentRequest.setPatientName(mPetNameEdit.getText().toString());
        }

        // These fields are sent with the same fixed empty or zero values in every request.
        appointmentRequest.setPatientSexCode("");
        appointmentRequest.setPatientSpeciesID(0);
        appointmentRequest.setAppointmentReasonID(0);
        appointmentRequest.setAppointmentStatusCode(0);
        appointmentRequest.setComments("");
        appointmentRequest.setFurtherDescription("");

        return appointmentRequest;
    }

    /**
     * Copies the calendar's wall-clock fields into a Joda DateTime. It then gives that wall time a
     * fixed offset: the hospital's standard offset in hours, plus one hour when DST handling is on
     * and the zone for that standard offset is not on standard time at that moment. Example: with
     * offset -5 on a summer date, 9:00 becomes 9:00 at UTC-4.
     */
    private DateTime getDateTimeFromCalendar() {
        int year = mCurrentCalendar.get(Calendar.YEAR);
        int month = mCurrentCalendar.get(Calendar.MONTH);
        int dayOfMonth = mCurrentCalendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentCalendar.get(Calendar.MINUTE);

        SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(getActivity());
        //check DST setting
        boolean accountForDST = dbHelper.getAppSettings().getAccountForDSTBoolean();
        // The DateTime starts from the current instant in the device's default zone, and every
        // field down to milliseconds is then replaced from the calendar.
        DateTime startTime = new DateTime().
                withYear(year).withMonthOfYear(month + 1). // Add 1 b/c Java's Calendar months are zero-indexed
                        withDayOfMonth(dayOfMonth).withHourOfDay(hourOfDay).
                        withMinuteOfHour(minute).withSecondOfMinute(0).withMillisOfSecond(0);


        // Check what timezone the current hospital is
        int standardOffset = mHospital.getTimeZoneOffset();
        DateTimeZone zone = DateUtil.getDateTimeZoneByStandardOffset(standardOffset);
        if (accountForDST && !zone.isStandardOffset(startTime.getMillis())) { //check if date is already in DST for this zone
            int daylightOffset = standardOffset + 1;
            zone = DateTimeZone.forOffsetHours(daylightOffset);
        } else {
            zone = DateTimeZone.forOffsetHours(standardOffset);
        }
        // withZoneRetainFields keeps the year-to-minute fields and changes the zone, so the
        // returned instant is the chosen wall time at the hospital, not on the device.
        return startTime.withZoneRetainFields(zone);
    }

}
