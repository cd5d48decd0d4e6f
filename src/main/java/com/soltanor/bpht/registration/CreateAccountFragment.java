/*
 * Collects a new user's account details, checks them on the device and sends them as a
 * registration request, with an option to sign up through Facebook instead. The hosting activity
 * must implement RegistrationListener: it owns the form object that is filled in here and is told
 * to move on once the server accepts the account. Tapping submit runs validateRegistrationForm,
 * then createAccount, whose response listeners either advance the flow or show the error through
 * handleError. The birth-date spinners are chained: picking a year rebuilds the static month dates
 * and the day list, and picking a month rebuilds the day list. The month tables and the year list
 * are static, so every instance of this fragment shares them.
 */
package com.soltanor.bpht.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.ButtonStates;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.DefaultSpinnerBindingAdapter;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.register.RegisterNewUserRequest;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.utils.Log;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountFragment extends SoltanorFragment {
    private static final String TAG = CreateAccountFragment.class.getSimpleName();

    private static final Gson gson = GsonFactory.createGson();

    private static final int FIRST_YEAR = 1900;
    /**
     * Captured once, when the class loads; the year list and the default month dates are built
     * from this moment.
     */
    private static final DateTime now = new DateTime();
    /**
     * Built once in the static initializer: the heading "Year" at position 0, then the current
     * year at position 1 counting down to 1900 at the last position.
     */
    private static final List<String> years = new ArrayList<String>();
    public static final String MMM = "MMM";
    public static final String MONTH_SPINNER_HEADING = "Month";
    public static final String DAY_SPINNER_HEADING = "Day";
    public static final String YEAR_SPINNER_HEADING = "Year";

    /**
     * The month dates are static and non-final because updateMonths replaces them with dates in
     * the chosen birth year, so that day counts such as February's follow leap years.
     */
    private static LocalDate JAN = new LocalDate(now.getYear(), 1, 1);
    private static LocalDate FEB = new LocalDate(now.getYear(), 2, 1);
    private static LocalDate MAR = new LocalDate(now.getYear(), 3, 1);
    private static LocalDate APR = new LocalDate(now.getYear(), 4, 1);
    private static LocalDate MAY = new LocalDate(now.getYear(), 5, 1);
    private static LocalDate JUN = new LocalDate(now.getYear(), 6, 1);
    private static LocalDate JUL = new LocalDate(now.getYear(), 7, 1);
    private static LocalDate AUG = new LocalDate(now.getYear(), 8, 1);
    private static LocalDate SEP = new LocalDate(now.getYear(), 9, 1);
    private static LocalDate OCT = new LocalDate(now.getYear(), 10, 1);
    private static LocalDate NOV = new LocalDate(now.getYear(), 11, 1);
    private static LocalDate DEC = new LocalDate(now.getYear(), 12, 1);
    /**
     * Holds only the chosen month and year; the day is read from the day spinner's position when
     * the form is filled in. It starts at the current moment, so its month is the current month
     * until the user picks one.
     */
    private DateTime birthDate = new DateTime();
    private RegistrationListener listener;
    private EditText registrationUsername;
    private EditText registrationPassword;
    private EditText registrationReenterPassword;
    private Spinner spAgeMonth;
    private Spinner spAgeDay;
    private Spinner spAgeYear;
    private Spinner registrationSecurityQuestion;
    private EditText registrationAnswer;
    private EditText registrationEmail;
    private ViewAnimator submitBtnAnimator;
    private CustomTextView errorMessage;

    private ScrollView scroller;
    private CustomTextView tvBirthDateError;

    /**
     * Rebuilds the twelve month-start dates in birthDate's year; populateShortMonthNames must run
     * afterwards so the lookup map and list hold the new dates.
     */
    private static void updateMonths(DateTime birthDate) {

        JAN = new LocalDate(birthDate.getYear(), 1, 1);
        FEB = new LocalDate(birthDate.getYear(), 2, 1);
        MAR = new LocalDate(birthDate.getYear(), 3, 1);
        APR = new LocalDate(birthDate.getYear(), 4, 1);
        MAY = new LocalDate(birthDate.getYear(), 5, 1);
        JUN = new LocalDate(birthDate.getYear(), 6, 1);
        JUL = new LocalDate(birthDate.getYear(), 7, 1);
        AUG = new LocalDate(birthDate.getYear(), 8, 1);
        SEP = new LocalDate(birthDate.getYear(), 9, 1);
        OCT = new LocalDate(birthDate.getYear(), 10, 1);
        NOV = new LocalDate(birthDate.getYear(), 11, 1);
        DEC = new LocalDate(birthDate.getYear(), 12, 1);
    }

    private DefaultSpinnerBindingAdapter daysAdapter;
    private DefaultSpinnerBindingAdapter monthNamesAdapter;
    private DefaultSpinnerBindingAdapter yearsAdapter;
    private DefaultSpinnerBindingAdapter securityQuestionsAdapter;

    /**
     * Maps each short month name, as formatted with the "MMM" pattern, to its month-start date.
     * The month spinner's listener uses it to turn the selected text back into a month.
     */
    private static Map<String, LocalDate> shortMonthNames = new HashMap<String, LocalDate>();

    private static List<String> shortMonthNamesList = new ArrayList<String>();

    // populate data structures
    static {
        populateShortMonthNames();
        years.add(YEAR_SPINNER_HEADING);
        for (int i = now.getYear(); i >= FIRST_YEAR; i--) {
            years.add(Integer.toString(i));
        }
    }

    /**
     * Re-putting the same twelve keys replaces the old dates in the map rather than adding
     * entries. The list is cleared first so that repeated calls after a year change keep it at
     * exactly twelve names.
     */
    private static void populateShortMonthNames() {
        shortMonthNames.put(JAN.toString(MMM), JAN);
        shortMonthNames.put(FEB.toString(MMM), FEB);
        shortMonthNames.put(MAR.toString(MMM), MAR);
        shortMonthNames.put(APR.toString(MMM), APR);
        shortMonthNames.put(MAY.toString(MMM), MAY);
        shortMonthNames.put(JUN.toString(MMM), JUN);
        shortMonthNames.put(JUL.toString(MMM), JUL);
        shortMonthNames.put(AUG.toString(MMM), AUG);
        shortMonthNames.put(SEP.toString(MMM), SEP);
        shortMonthNames.put(OCT.toString(MMM), OCT);
        shortMonthNames.put(NOV.toString(MMM), NOV);
        shortMonthNames.put(DEC.toString(MMM), DEC);

        shortMonthNamesList.clear();
        shortMonthNamesList.add(JAN.toString(MMM));
        shortMonthNamesList.add(FEB.toString(MMM));
        shortMonthNamesList.add(MAR.toString(MMM));
        shortMonthNamesList.add(APR.toString(MMM));
        shortMonthNamesList.add(MAY.toString(MMM));
        shortMonthNamesList.add(JUN.toString(MMM));
        shortMonthNamesList.add(JUL.toString(MMM));
        shortMonthNamesList.add(AUG.toString(MMM));
        shortMonthNamesList.add(SEP.toString(MMM));
        shortMonthNamesList.add(OCT.toString(MMM));
        shortMonthNamesList.add(NOV.toString(MMM));
        shortMonthNamesList.add(DEC.toString(MMM));
    }

    /**
     * Fails fast when the host activity cannot supply the form and the nextScreen callback that
     * later steps rely on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // verify that the host knows how to talk with us
        if (!(activity instanceof RegistrationListener)) {
            throw new RuntimeException("Activity must be a RegistrationListener!");
        }
        listener = (RegistrationListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_create_account, container, false);

        // set the scroller object so that it is available when necessary
        scroller = (ScrollView) v.findViewById(R.id.registrationHolder);

        // initialize and activate the submit button animator
        submitBtnAnimator = (ViewAnimator) v.findViewById(R.id.animator_submit_button);
        // Starts the submit control in its clickable state; the click handler and both response
        // listeners switch between clickable and progress.
        submitBtnAnimator.setDisplayedChild(ButtonStates.clickable);

        RelativeLayout btnSubmit = (RelativeLayout) v.findViewById(R.id.layout_btn_submit);
        errorMessage = (CustomTextView) v.findViewById(R.id.errorMessage);

        registrationUsername = (EditText) v.findViewById(R.id.registrationUsername);
        registrationPassword = (EditText) v.findViewById(R.id.registrationPassword);
        registrationReenterPassword = (EditText) v.findViewById(R.id.registrationReenterPassword);
        spAgeMonth = (Spinner) v.findViewById(R.id.sp_age_month);
        spAgeDay = (Spinner) v.findViewById(R.id.sp_age_day);
        spAgeYear = (Spinner) v.findViewById(R.id.sp_age_year);
        tvBirthDateError = (CustomTextView) v.findViewById(R.id.tv_from_date_error);
        registrationSecurityQuestion = (Spinner) v.findViewById(R.id.registrationSecurityQuestion);
        registrationAnswer = (EditText) v.findViewById(R.id.registrationAnswer);
        registrationEmail = (EditText) v.findViewById(R.id.registrationEmail);

        addTextChangeListeners();

        // Position 0 of the month spinner is the "Month" heading, followed by the twelve short
        // month names in calendar order.
        List<String> monthData = new ArrayList<String>();
        monthData.add(MONTH_SPINNER_HEADING);
        monthData.addAll(shortMonthNamesList);
        monthNamesAdapter = new DefaultSpinnerBindingAdapter(getActivity(), monthData);
        spAgeMonth.setAdapter(monthNamesAdapter);
        spAgeMonth.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long rowID) {

                // The heading is not a map key, so selecting it resets the day spinner to the
                // heading only. A real month sets birthDate's month and rebuilds the day list from
                // that month's date, whose year is the one set by the last year change.
                if (shortMonthNames.containsKey(monthNamesAdapter.getItem(position))) {
                    LocalDate selectedMonth = shortMonthNames.get(monthNamesAdapter.getItem(position));
                    birthDate = birthDate.withMonthOfYear(selectedMonth.getMonthOfYear());
                    updateDaysAdapter(selectedMonth);
                } else {
                    spAgeDay.setAdapter(new DefaultSpinnerBindingAdapter(getActivity(), Arrays.asList(DAY_SPINNER_HEADING)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                spAgeDay.setAdapter(new DefaultSpinnerBindingAdapter(getActivity(), Arrays.asList(DAY_SPINNER_HEADING)));
            }
        }));

        // Until a month is picked, the day spinner offers only its heading.
        spAgeDay.setAdapter(new DefaultSpinnerBindingAdapter(getActivity(), Arrays.asList(DAY_SPINNER_HEADING)));

        yearsAdapter = new DefaultSpinnerBindingAdapter(getActivity(), years);
        spAgeYear.setAdapter(yearsAdapter);
        spAgeYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long rowID) {
                int year;
                // Position 0 holds "Year", which fails to parse, so selecting the heading changes
                // nothing. Any other position sets the year, refreshes the month dates for that
                // year and rebuilds the days from birthDate's current month.
                try {
                    year = Integer.valueOf(years.get(position));

                    birthDate = birthDate.withYear(year);
                    updateMonths(birthDate);
                    populateShortMonthNames();
                    updateDaysAdapter(new LocalDate(birthDate));
                } catch (NumberFormatException e) {
                    // not an integer so do nothing
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorMessage.setVisibility(View.GONE);
                errorMessage.setText("");
                submitBtnAnimator.setDisplayedChild(ButtonStates.progress);
                try {
                    // When a request is sent, the button stays in progress until the success or
                    // error listener in createAccount resets it.
                    if (validateRegistrationForm()) {
                        createAccount();
                    } else {
                        handleError(getString(R.string.registration_error_blank));
                        submitBtnAnimator.setDisplayedChild(ButtonStates.clickable);
                    }
                } catch (JSONException e) {
                    handleError(getString(R.string.account_create_failure));
                    submitBtnAnimator.setDisplayedChild(ButtonStates.clickable);
                }
            }
        });

        CustomButton btnFacebookSignUp = (CustomButton) v.findViewById(R.id.btnFacebookSignUp);
        btnFacebookSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FacebookRegistrationActivity.class);
                Bundle args = new Bundle();
                // Passes the client ID from the host's registration form on to the Facebook
                // sign-up screen.
                args.putString("KEY_ARG_CLIENT_ID", listener.getForm().clientID);
                intent.putExtras(args);
                startActivity(intent);
            }

        });

        // The security question choices come from the app settings stored in the local database.
        AppSettings appSettings = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();

        // set up security questions
        securityQuestionsAdapter = new DefaultSpinnerBindingAdapter(getActivity(), appSettings.getSecurityQuestions());
        registrationSecurityQuestion.setAdapter(securityQuestionsAdapter);

        SpannableString s = new SpannableString(getString(R.string.create_account_title));
        // Applies the custom typeface over the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_step_three),
                getString(R.string.label_create_account));
        AnalyticsUtil.sendEvent(getActivity(), event);
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_enter_information));
        return v;
    }

    /**
     * Each watcher clears its field's error marker as soon as the user edits that field, so a
     * marker set by validateRegistrationForm does not stay visible after the input has changed.
     */
    private void addTextChangeListeners() {
        registrationUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationUsername.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                registrationUsername.setError(null);
            }
        });

        registrationPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationPassword.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                registrationPassword.setError(null);
            }
        });

        registrationReenterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationReenterPassword.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                registrationReenterPassword.setError(null);
            }
        });

        registrationAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationAnswer.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                registrationAnswer.setError(null);
            }
        });

        registrationEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registrationEmail.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                registrationEmail.setError(null);
            }
        });
    }

    /**
     * The list holds the "Day" heading at position 0 and then one entry per day, so position n is
     * day n. For February 2000, dayOfMonth().withMaximumValue() gives the 29th, producing the
     * heading plus 1 to 29, thirty items in all.
     */
    private void updateDaysAdapter(LocalDate selectedMonth) {
        int selectionPosition;
        List<String> days = new ArrayList<String>();
        days.add(DAY_SPINNER_HEADING);

        for (int i = 1; i <= selectedMonth.dayOfMonth().withMaximumValue().getDayOfMonth(); i++) {
            days.add(String.valueOf(i));
        }

        daysAdapter = new DefaultSpinnerBindingAdapter(getActivity(), days);
        // The old position is read before the adapter is replaced, because setting the new adapter
        // drops the selection.
        selectionPosition = spAgeDay.getSelectedItemPosition();
        spAgeDay.setAdapter(daysAdapter);
        // check to see if the newly selected month has enough days for the already selected day
        if (selectionPosition < spAgeDay.getCount()) {
            spAgeDay.setSelection(selectionPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the active Facebook session so that a login it started can
        // complete.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending requests tagged with TAG. For an instance of this class,
        // getClass().getSimpleName() in createAccount equals TAG, so the registration request is
        // matched.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Copies the validated field values into the host's form object, then sends that form as a
     * registration request whose two listeners decide what the user sees next.
     */
    private void createAccount() throws JSONException {
        listener.getForm().email = registrationEmail.getText().toString();
        listener.getForm().securityQuestion = securityQuestionsAdapter.getItem(registrationSecurityQuestion.getSelectedItemPosition());
        listener.getForm().securityAnswer = registrationAnswer.getText().toString();
        // Because the heading occupies position 0, the selected position equals the day of the
        // month; validation has already rejected position 0.
        listener.getForm().birthDate = spAgeDay.getSelectedItemPosition();
        listener.getForm().birthMonth = birthDate.getMonthOfYear();
        listener.getForm().birthYear = birthDate.getYear();
        listener.getForm().password = registrationPassword.getText().toString();
        listener.getForm().confirmPassword = registrationReenterPassword.getText().toString();
        listener.getForm().username = registrationUsername.getText().toString();

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both listeners return the button to its clickable state, ending the progress
                // state that the submit handler started.
                submitBtnAnimator.setDisplayedChild(ButtonStates.clickable);
                Log.i(TAG, "Account Created!");

                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the email field's window token before the host
                // moves to the next screen.
                imm.hideSoftInputFromWindow(registrationEmail.getWindowToken(), 0);

                listener.nextScreen();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                submitBtnAnimator.setDisplayedChild(ButtonStates.clickable);
                // no response body, e.g. when the network is unreachable
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    handleError(getString(R.string.account_create_failure));
                    return;
                }
                ErrorResponseMap errorResponseMap = null;
                try {
                    // The body is decoded as text and parsed into an error map. A body that is not
                    // JSON throws and leaves the map null; an empty body also yields null from
                    // Gson, and both cases fall back to the generic message below.
                    errorResponseMap = gson.fromJson(new String(error.networkResponse.data), ErrorResponseMap.class);
                } catch (JsonParseException e) {
                    // body is not JSON, handled below
                }
                if (errorResponseMap == null) {
                    handleError(getString(R.string.account_create_failure));
                    return;
                }
                // The server's reasons are shown to the user and also sent as the label of an
                // analytics error event.
                String errorReasons = errorResponseMap.getErrorReasons();
                Log.e(getClass().getSimpleName(), "Failed to create account: " + errorReasons);
                handleError(errorReasons);
                AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_error),
                        errorReasons);
                AnalyticsUtil.sendEvent(getActivity(), event);
            }
        };

        JsonObjectRequest jsonObjRequest = RegisterNewUserRequest.create(listener.getForm(), successListener, errorListener, TAG);
        // This tag, rather than the TAG given to create, is the one onPause's cancelAll matches
        // against.
        jsonObjRequest.setTag(getClass().getSimpleName());
        SoltanorApplication.sendRequest(getActivity(), jsonObjRequest);
    }

    private void handleError(String errorReasons) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(errorReasons);
        // Scrolls the form to the top, where the error text is placed, so the message is visible
        // after a long form.
        scroller.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Checks every field instead of stopping at the first failure, so all blank or invalid fields
     * get their markers in one pass; the result is false if any check fails.
     */
    private boolean validateRegistrationForm() {
        boolean validForm = true;

        if (StringUtils.isBlank(registrationUsername.getText().toString())) {
            registrationUsername.setError(getString(R.string.registration_error_field_blank));
            validForm = false;
        }

        // Blank checks come first, and the mismatch check runs only when both password fields hold
        // text, so a blank field is never also reported as a mismatch.
        if (StringUtils.isBlank(registrationPassword.getText().toString()) || StringUtils.isBlank(registrationReenterPassword.getText().toString())) {
            if (StringUtils.isBlank(registrationPassword.getText().toString())) {
                registrationPassword.setError(getString(R.string.registration_error_field_blank));
            }
            if (StringUtils.isBlank(registrationReenterPassword.getText().toString())) {
                registrationReenterPassword.setError(getString(R.string.registration_error_field_blank));
            }
            validForm = false;
        } else if (!registrationPassword.getText().toString().equals(registrationReenterPassword.getText().toString())) {
            registrationReenterPassword.setError("Passwords do not match");
            validForm = false;
        }

        // Position 0 of each date spinner is its heading, so an incomplete birth date fails
        // validation without a field marker; the caller's general blank-field message is the only
        // feedback.
        if (spAgeDay.getSelectedItemPosition() == 0 || spAgeMonth.getSelectedItemPosition() == 0 || spAgeYear.getSelectedItemPosition() == 0) {
            validForm = false;
        }

        if (StringUtils.isBlank(registrationAnswer.getText().toString())) {
            registrationAnswer.setError(getString(R.string.registration_error_field_blank));
            validForm = false;
        }

        if (StringUtils.isBlank(registrationEmail.getText().toString())) {
            registrationEmail.setError(getString(R.string.registration_error_field_blank));
            validForm = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(registrationEmail.getText().toString()).matches()) {
            registrationEmail.setError(getString(R.string.registration_error_email_invalid));
            validForm = false;
        }

        return validForm;
    }
}
