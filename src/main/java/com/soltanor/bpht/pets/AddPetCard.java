/*
 * Drives a form for adding a pet. It loads species and breeds through SpeciesBreedRequestGrouping,
 * lets the user enter name, color, breed, gender, birth date and an optional photo, and sends the
 * result as an AddPatientRequest. The birth date is built up in the birthDate field one spinner at
 * a time, while the static month and year tables supply the spinner items and day counts. Text
 * edits and date spinner changes re-run finishReady, which switches the finish button between
 * clickable and disabled. Once the server returns the new identity, the patient is saved locally,
 * the photo is uploaded if one was picked, and control passes to PetProfileActivity.
 */
package com.soltanor.bpht.pets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.AfterTextWatcher;
import com.soltanor.bpht.base.BreedSpinnerAdapter;
import com.soltanor.bpht.base.ButtonStates;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.DefaultSpinnerBindingAdapter;
import com.soltanor.bpht.base.GenderSpinnerAdapter;
import com.soltanor.bpht.base.SpeciesSpinnerAdapter;
import com.soltanor.bpht.base.SpinnerStates;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoListener;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoParams;
import com.soltanor.bpht.library.dotcom.patientimages.InsertPatientPhotoRequest;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Breed;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.Pet;
import com.soltanor.bpht.library.model.Species;
import com.soltanor.bpht.library.petware.patient.AddPatientListener;
import com.soltanor.bpht.library.petware.patient.AddPatientRequest;
import com.soltanor.bpht.library.petware.patient.AddPatientResponse;
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;

/**
 * Acts as the callback target for both the add-patient request and the photo upload, so the two
 * network steps chain through the methods of this class.
 */
public class AddPetCard extends CardFragment 
implements AddPatientListener, InsertPatientPhotoListener {
        
        /**
         * Used as the log tag and also as the Volley request tag, which lets onPause cancel every
         * request this card has sent with a single cancelAll call.
         */
        public static final String TAG = AddPetCard.class.getSimpleName();
        
        /**
         * keys to retrieve and set patient object for pet profile screen.
         */
        public static final String KEY_PARAMS_PATIENT = "KEY_PARAMS_PATIENT";
        /**
         * Intent extra key for the picked photo bitmap; goToPetProfile adds it only when the image
         * animator is showing the picture.
         */
        public static final String KEY_PARAM_PET_IMAGE = "KEY_PARAM_PET_IMAGE";
        
        /**
         * Boolean flag in the "SoltanorSettings" preferences that keeps the first-pet analytics
         * dimension from being sent more than once.
         */
        private static final String KEY_PREF_HAS_ADDED_PET = "KEY_PREF_HAS_ADDED_PET";

        /**
         * Oldest year offered in the year spinner; the static block counts down from the current
         * year to this value, inclusive.
         */
        private static final int FIRST_YEAR = 1900;

        /**
         * These headings sit at position 0 of the year, month and day spinners, and finishReady
         * treats position 0 in any of them as "nothing chosen".
         */
        public static final String YEAR_SPINNER_HEADING = "Year";
        public static final String MONTH_SPINNER_HEADING = "Month";
        public static final String DAY_SPINNER_HEADING = "Day";

        /**
         * A snapshot of a momental NOW.
         */
        private static final DateTime now = new DateTime();

        /**
         * first day of each month for the current year.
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
         * Maps each abbreviated month name to the first day of that month in the year currently
         * held by the static month fields; updateDaysAdapter reads the month length from these
         * dates.
         */
        private static Map<String, LocalDate> shortMonthNames = new HashMap<String, LocalDate>();
        /**
         * The same abbreviated names in calendar order, used to fill the month spinner after its
         * heading.
         */
        private static List<String> shortMonthNamesList = new ArrayList<String>();

        /**
         * A static holding place for all the years we support in the drop down for years.
         */
        private static final List<String> years = new ArrayList<String>();

        /**
         * Joda-Time pattern that formats a date as its short month name text in the default
         * locale, for example "Jan" in English.
         */
        public static final String MMM = "MMM";

        static {
                // Must run after the JAN..DEC fields and the map and list are initialized; static
                // initializers run in source order, so placing this block above them would leave
                // them null.
                populateShortMonthNames();

                // add all years for spinner
                years.add(YEAR_SPINNER_HEADING);
                // Runs from the newest year down, so index 1 is the current year. For a current
                // year Y the list holds 1 heading plus Y - 1900 + 1 year strings.
                for (int i = now.getYear(); i >= FIRST_YEAR; i--) {
                        years.add(Integer.toString(i));
                }
        }

        private ScrollView scroller;
        private CustomTextView errorMessage;

        /**
         * Switched among ButtonStates children (clickable, disabled, progress) to show the state
         * of the finish button.
         */
        private ViewAnimator finishButtonAnimator;
        /**
         * Child index follows PetImageButtonStates ordinals: 0 shows the add-photo button and 1
         * shows the chosen picture. The other code reads this index to decide whether a photo
         * exists.
         */
        private ViewAnimator petImageAnimator;
        private ViewAnimator breedAnimator;
        private ViewAnimator speciesAnimator;

        /**
         * Starts at the epoch instant and is changed one field at a time by the year, month and
         * day listeners; buildPatient sends whatever it holds at submit time.
         */
        private DateTime birthDate = new DateTime(0);

        private Spinner spPetType;
        private Spinner spPetBreed;
        private Spinner spPetGender;
        private Spinner spAgeMonth;
        private Spinner spAgeDay;
        private Spinner spAgeYear;

        private LinearLayout buttonAddPetImage;

        private CheckBox cbMixedBreed;

        private ImageView petImage;

        private RelativeLayout finishButton;

        private ProgressBar pbFinishIndicator;

        private EditText etPetName;
        private EditText etPetColor;

        private DefaultSpinnerBindingAdapter monthNamesAdapter;
        private DefaultSpinnerBindingAdapter yearsAdapter;
        private DefaultSpinnerBindingAdapter daysAdapter;

        /**
         * Runs the species and breed requests; it is created in doCreateView and cancelled in
         * onPause.
         */
        private SpeciesBreedRequestGrouping speciesBreedRequestGrouping;

        private SpeciesSpinnerAdapter speciesAdapter;
        /**
         * Breed lists keyed by species identity; the species spinner listener looks up the list
         * for the chosen species here.
         */
        private Map<Integer, List<Breed>> breedsBySpeciesMap;
        /**
         * Rebuilt each time the species changes; buildPatient reads the chosen breed from
         * whichever adapter is current.
         */
        private BreedSpinnerAdapter breedAdapter;

        /* region pet image button states constants */
        private enum PetImageButtonStates {
                /**
                 * Ordinals must match the child order of petImageAnimator in the layout: BUTTON is
                 * 0 and PET_PIC is 1.
                 */
                BUTTON, PET_PIC
        }
        /* endregion */

        /**
         * An adapter listing the supported genders.
         */
        private GenderSpinnerAdapter genderAdapter;

        /**
         * Listener for species and breed responses.
         *
         */
        private class SpeciesBreedListener implements SpeciesBreedRequestGroupingListener {

                /**
                 * Only the species and breed specific callbacks below put an error message on
                 * screen.
                 */
                @Override
                public void onError(VolleyError error) { /* no op */ }

                @Override
                public void onSpeciesError(VolleyError error) {
                        // displayError puts the message at the top of the form and hides the
                        // progress indicators.
                        displayError(error, "Failed to retrieve species! ");
                }

                @Override
                public void onBreedError(VolleyError error) {
                        displayError(error, "Failed to get breeds!");
                }

                /**
                 * Runs once both species and breeds have arrived; it fills the spinners, flips
                 * both animators to their ready state and only then attaches the finish button
                 * click handler.
                 */
                @Override
                public void onResponse(SpeciesAndBreeds speciesAndBreeds) {
                        // species
                        List<Species> species = speciesAndBreeds.getSpecies();
                        // The species adapter positions line up with spPetType positions, which
                        // buildPatient and the selection listener rely on.
                        speciesAdapter = new SpeciesSpinnerAdapter(getActivity(), species);
                        spPetType.setAdapter(speciesAdapter);
                        speciesAnimator.setDisplayedChild(SpinnerStates.ready);

                        // breeds map
                        breedsBySpeciesMap = speciesAndBreeds.getBreedsMap();
                        // Fills the breed spinner with the list stored under species identity 1
                        // until a species is chosen; the setSelection call at the end of this
                        // method replaces it.
                        Integer key = new Integer(1);
                        List<Breed> breedsForSpecies = breedsBySpeciesMap.get(key);
                        breedAdapter = new BreedSpinnerAdapter(getActivity(), breedsForSpecies);
                        spPetBreed.setAdapter(breedAdapter);

                        // finish button clickable
                        finishButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // present an alert to allow the user to cancel out
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                // Asks for confirmation first, so the request is
                                                // sent only from the positive button.
                                                builder.setMessage(R.string.pet_add_confirm_message);
                                                builder.setNegativeButton(R.string.pet_add_confirm_button_left,
                                                                new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                        }
                                                });
                                                builder.setPositiveButton(R.string.pet_add_confirm_button_right,
                                                                new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                                // addPatient switches the button to its progress
                                                                // state and sends the request; the dialog is
                                                                // dismissed afterwards.
                                                                addPatient();
                                                                dialog.dismiss();
                                                        }
                                                });
                                                AlertDialog submitConfirmDialog = builder.create();
                                                // The dialog is built anew on each tap, so repeated
                                                // taps each produce their own confirmation.
                                                submitConfirmDialog.show();
                                }
                        });
                        // Shows the breed spinner in place of its loading view now that the breed
                        // adapter is set.
                        breedAnimator.setDisplayedChild(SpinnerStates.ready);
                        // When the species changes, the breed spinner gets a new adapter built
                        // from that species' list, so the breed choices always belong to the
                        // chosen species.
                        spPetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The position indexes the species adapter, and its
                                        // identity is the key into breedsBySpeciesMap.
                                        Species species = speciesAdapter.getItem(position);
                                        int identity = species.getIdentity();
                                        Integer key = new Integer(identity);
                                        List<Breed> breeds = breedsBySpeciesMap.get(key);

                                        // TODO: DELETEME
                                        // testing
                                        List<Breed> breedList = breedsBySpeciesMap.get(key);
                                        // Logs every breed name for the chosen species at debug
                                        // level.
                                        for (Breed breed : breedList) {
                                                Log.d(TAG, "WTF -- key: " + key + 
                                                                ", breed name: " + breed.getName());
                                        }
                                        // TODO: delete above

                                        // update breed adapter
                                        breedAdapter = new BreedSpinnerAdapter(getActivity(), breeds);
                                        // Setting a new adapter resets the breed selection, so the
                                        // breed chosen under the previous species does not carry
                                        // over.
                                        spPetBreed.setAdapter(breedAdapter);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                        // Clears the breed list when no species is selected.
                                        breedAdapter.updateDataList(new ArrayList<Breed>());
                                }
                        });
                        // Selecting position 1 fires onItemSelected above, which loads that
                        // species' breeds in place of the initial list.
                        spPetType.setSelection(1);
                }
        }

        /**
         * Set by addPatient and read later by onAddPatientResponse and goToPetProfile, so it holds
         * the patient most recently submitted.
         */
        private Patient patient;

        /**
         * Moves the month dates to the year of the given date.
         */
        private static void updateMonths(DateTime date) {
                // Moves every month field to the year of the given date so February gets the right
                // length; callers must then run populateShortMonthNames to push the new dates into
                // the map.
                JAN = new LocalDate(date.getYear(), 1, 1);
                FEB = new LocalDate(date.getYear(), 2, 1);
                MAR = new LocalDate(date.getYear(), 3, 1);
                APR = new LocalDate(date.getYear(), 4, 1);
                MAY = new LocalDate(date.getYear(), 5, 1);
                JUN = new LocalDate(date.getYear(), 6, 1);
                JUL = new LocalDate(date.getYear(), 7, 1);
                AUG = new LocalDate(date.getYear(), 8, 1);
                SEP = new LocalDate(date.getYear(), 9, 1);
                OCT = new LocalDate(date.getYear(), 10, 1);
                NOV = new LocalDate(date.getYear(), 11, 1);
                DEC = new LocalDate(date.getYear(), 12, 1);
        }

        /**
         * Overwrites the map entries under the same name keys and rebuilds the list from scratch.
         * February's entry therefore reflects the latest year, giving 29 days in a leap year and
         * 28 otherwise.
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
                // Clearing first keeps the list at exactly twelve names after repeated calls.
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
         * Constructor.
         */
        public AddPetCard() {
                super(1);
        }

        /**
         * Inflates the form, binds every view, sets the date, gender and photo handlers, and
         * starts loading species and breeds. The finish button stays inactive until
         * SpeciesBreedListener.onResponse attaches its click handler.
         */
        @Override
        protected View doCreateView(LayoutInflater inflater, ViewGroup container, 
                        Bundle savedInstanceState) {
                // attachToRoot is false, so the framework adds the returned view to the container.
                View view = inflater.inflate(R.layout.card_addpet, container, false);

                // view animators
                finishButtonAnimator = (ViewAnimator) view.findViewById(R.id.animator_finish_button);
                speciesAnimator = (ViewAnimator) view.findViewById(R.id.va_species);
                breedAnimator = (ViewAnimator) view.findViewById(R.id.va_breeds);
                petImageAnimator = (ViewAnimator) view.findViewById(R.id.va_pet_image);

                // form fields
                finishButton = (RelativeLayout) view.findViewById(R.id.layout_btn_finish);
                etPetName = (EditText) view.findViewById(R.id.et_pet_name);
                spPetType = (Spinner) view.findViewById(R.id.sp_pet_type);
                spPetBreed = (Spinner) view.findViewById(R.id.sp_pet_breed);
                cbMixedBreed = (CheckBox) view.findViewById(R.id.cb_mixed_breed);
                spPetGender = (Spinner) view.findViewById(R.id.sp_pet_gender);
                etPetColor = (EditText) view.findViewById(R.id.et_pet_color);
                spAgeMonth = (Spinner) view.findViewById(R.id.sp_age_month);
                spAgeDay = (Spinner) view.findViewById(R.id.sp_age_day);
                spAgeYear = (Spinner) view.findViewById(R.id.sp_age_year);

                // finish progress indicator
                pbFinishIndicator = (ProgressBar) view.findViewById(R.id.pb_finish_indicator);

                // pet image button
                buttonAddPetImage = (LinearLayout) view.findViewById(R.id.layout_btn_add_pet_image);
                petImage = (ImageView) view.findViewById(R.id.iv_pet_image);

                // scroll view
                scroller = (ScrollView) view.findViewById(R.id.scroller);

                // error message
                errorMessage = (CustomTextView) view.findViewById(R.id.tv_error_message);

                // months selection
                List<String> monthData = new ArrayList<String>();
                // The heading goes first so that position 0 means "no month", matching the check
                // in finishReady.
                monthData.add(MONTH_SPINNER_HEADING);
                // Copies the names into a new list, so the spinner keeps its own items even when
                // populateShortMonthNames later clears and refills the static list.
                monthData.addAll(shortMonthNamesList);
                monthNamesAdapter = new DefaultSpinnerBindingAdapter(getActivity(), monthData);
                spAgeMonth.setAdapter(monthNamesAdapter);
                // Picking a real month sets that month in birthDate and rebuilds the day list to
                // that month's length; picking the heading leaves only the "Day" heading in the
                // day spinner.
                spAgeMonth.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // has selected month, so lets set date if we can
                                if (shortMonthNames.containsKey(monthNamesAdapter.getItem(position))) {
                                        LocalDate selectedMonth = shortMonthNames.get(monthNamesAdapter.getItem(position));
                                        // Only the month is changed here; the year and day already
                                        // set in birthDate stay as they are.
                                        birthDate = birthDate.withMonthOfYear(selectedMonth.getMonthOfYear());

                                        // Rebuilds the day list from the selected month's date.
                                        // For February after a leap year was chosen this gives
                                        // "Day" plus 1..29, or 30 entries.
                                        updateDaysAdapter(selectedMonth);

                                        // Re-checks every required field, because a month change
                                        // can complete or change the birth date.
                                        finishButtonAnimator.setDisplayedChild(
                                                        finishReady() ? 
                                                                        ButtonStates.clickable : ButtonStates.disabled);
                                } else {
                                        // just set to defaults
                                        spAgeDay.setAdapter(
                                                        new DefaultSpinnerBindingAdapter(
                                                                        getActivity(), 
                                                                        Arrays.asList(DAY_SPINNER_HEADING)));
                                }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                                // With no month selected, the day spinner offers only its heading.
                                spAgeDay.setAdapter(
                                                new DefaultSpinnerBindingAdapter(
                                                                getActivity(), 
                                                                Arrays.asList(DAY_SPINNER_HEADING)));
                        }
                });

                // days selection
                daysAdapter = new DefaultSpinnerBindingAdapter(getActivity(), 
                                Arrays.asList(DAY_SPINNER_HEADING));
                // Starts with the heading alone; real days appear once a month or year is chosen.
                spAgeDay.setAdapter(daysAdapter);
                spAgeDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the heading, so birthDate keeps its previous day
                                // in that case.
                                if (position != 0) {
                                        // Reads from the daysAdapter field, which
                                        // updateDaysAdapter replaces whenever the list is rebuilt.
                                        int day = Integer.parseInt(
                                                        daysAdapter.getItem(position));
                                        // Clears the time of day so the birth date has no leftover
                                        // hours or minutes from the starting epoch value.
                                        birthDate = birthDate.withDayOfMonth(day)
                                                        .withHourOfDay(0)
                                                        .withMinuteOfHour(0)
                                                        .withSecondOfMinute(0)
                                                        .withMillisOfSecond(0);
                                }
                                // Runs for the heading as well, so going back to "Day" disables
                                // the finish button through the position 0 check.
                                finishButtonAnimator.setDisplayedChild(
                                                finishReady() ? 
                                                                ButtonStates.clickable : ButtonStates.disabled);
                        }

                        @Override public void onNothingSelected(AdapterView<?> parent) {

                        }
                });

                // years selection
                yearsAdapter = new DefaultSpinnerBindingAdapter(getActivity(), years);
                // Shares the static years list, which is built once per class load.
                spAgeYear.setAdapter(yearsAdapter);
                // A real year updates birthDate, moves the month table to that year and rebuilds
                // the day list; the heading only refreshes the finish button state.
                spAgeYear.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                try {
                                        // The heading "Year" sits at index 0 and does not parse,
                                        // so choosing the heading lands in the NumberFormatException
                                        // catch. birthDate keeps its previous year.
                                        int year = Integer.valueOf(years.get(position));
                                        // Integer.valueOf parsing the heading throws before this
                                        // line runs, so birthDate keeps its year.
                                        birthDate = birthDate.withYear(year);

                                        // force adjustment to month drop down for leap years
                                        updateMonths(birthDate);
                                        // Refreshes the name map so that month lengths, February
                                        // above all, follow the newly chosen year.
                                        populateShortMonthNames();

                                        finishButtonAnimator.setDisplayedChild(
                                                        finishReady() ? 
                                                                        ButtonStates.clickable : ButtonStates.disabled);

                                        // Rebuilds the days for the month already in birthDate
                                        // under the new year; updateDaysAdapter restores the
                                        // previous day position when it still exists.
                                        updateDaysAdapter(new LocalDate(birthDate));
                                } catch (NumberFormatException e) {
                                        // The heading was chosen; only the button state is
                                        // refreshed.
                                        finishButtonAnimator.setDisplayedChild(
                                                        finishReady() ? 
                                                                        ButtonStates.clickable : ButtonStates.disabled);
                                }

                        }

                        @Override public void onNothingSelected(AdapterView<?> parent) {

                        }
                });

                // checks readiness to enable submit button
                TextWatcher submissionReadyWatcher = new AfterTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                                finishButtonAnimator.setDisplayedChild(
                                                finishReady() ? 
                                                                ButtonStates.clickable : ButtonStates.disabled);
                        }
                };
                // One watcher serves both text fields, since each edit only needs to re-run
                // finishReady.
                etPetName.addTextChangedListener(submissionReadyWatcher);
                etPetColor.addTextChangedListener(submissionReadyWatcher);

                // gender
                genderAdapter = new GenderSpinnerAdapter(getActivity(), 
                                                         Arrays.asList(Pet.Gender.values()));
                // Lists every Pet.Gender value in declaration order; buildPatient maps the chosen
                // position back to a Gender.
                spPetGender.setAdapter(genderAdapter);

                // open the photo picker
                buttonAddPetImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // The picked image arrives in onActivityResult with one of the
                                // BitmapUtil request codes.
                                BitmapUtil.openPhotosIntent(getActivity());
                        }
                });

                // get data for form -- species and breeds
                speciesBreedRequestGrouping = new SpeciesBreedRequestGrouping(getActivity(), 
                                new SpeciesBreedListener());
                // Results and failures come back through SpeciesBreedListener.
                speciesBreedRequestGrouping.execute();

                // GA
                AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_add_pet_form));

                return view;
        }

        /**
         * Replaces the day spinner's adapter with "Day" plus 1..N, where N is the number of days
         * in the given date's month. It then restores the previous day position when that position
         * still exists in the new list.
         */
        private void updateDaysAdapter(LocalDate selectedMonth) {
                List<String> days = new ArrayList<String>();
                days.add(DAY_SPINNER_HEADING);
                // Takes the largest day-of-month value for that month and year, for example 30 for
                // April and 29 for February in a leap year.
                final int maxDays = selectedMonth.dayOfMonth().withMaximumValue().getDayOfMonth();
                for (int i = 1; i <= maxDays; i++) {
                        days.add(String.valueOf(i));
                }

                // create day adapter
                daysAdapter = new DefaultSpinnerBindingAdapter(getActivity(), days);

                // calling adapter resets selection, so we must remember it
                int index = spAgeDay.getSelectedItemPosition();
                // The index is read before setAdapter, because setting the adapter resets the
                // selection.
                spAgeDay.setAdapter(daysAdapter);
                // Restores the position only when it still fits. For example, position 31 (day 31)
                // is not restored for a 30-day month, whose count is 31.
                if (index < spAgeDay.getCount()) {
                        spAgeDay.setSelection(index);
                }
        }

        /**
         * Gives the saved patient its server identity and stores it locally. It then either goes
         * straight to the profile or first uploads the photo, and sends the success analytics and
         * the one-time first-pet dimension.
         */
        @Override
        public void onAddPatientResponse(AddPatientResponse response) {
                Log.e(TAG, "Added patient id" + response.getIdentity());
                // The identity has to be set before savePatient so the local copy matches the
                // server record.
                patient.setIdentity(response.getIdentity());
                SoltanorDbHelper.getInstance(getActivity()).savePatient(patient);

                // Child 0 means no photo was loaded, so there is nothing to upload.
                if (petImageAnimator.getDisplayedChild() == PetImageButtonStates.BUTTON.ordinal()) {
                        goToPetProfile();
                } else {
                        // insert bitmap
                        InsertPatientPhotoParams params = new InsertPatientPhotoParams(
                                        CredentialUtils.getClientId(getActivity()), 
                                        response.getIdentity(), 
                                        "", 
                                        true, 
                                        ((BitmapDrawable) petImage.getDrawable()).getBitmap());

                        // The upload uses this card as its listener and TAG as its tag, so onPause
                        // cancels it too; either upload callback goes on to goToPetProfile.
                        InsertPatientPhotoRequest ippRequest = new InsertPatientPhotoRequest(
                                        params, 
                                        this, 
                                        CredentialUtils.getToken(getActivity()), 
                                        TAG, 
                                        null);
                        // Caching is turned off so each upload goes to the network.
                        ippRequest.setShouldCache(false);
                        SoltanorApplication.sendRequest(getActivity(), ippRequest);
                }

                // GA
                AnalyticsEvent event = 
                                new AnalyticsEvent(getString(R.string.category_add_pet), 
                                                getString(R.string.action_success),
                                                getString(R.string.label_add_pet_submitted));
                AnalyticsUtil.sendEvent(getActivity(), event);
                AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_add_pet_confirmed));

                // GA -- fire off dimension on first add
                SharedPreferences prefs = getActivity().getSharedPreferences(
                                "SoltanorSettings", Context.MODE_PRIVATE);
                // Sent only once per app data. The flag in "SoltanorSettings" is set after the
                // first successful add and is never cleared here.
                boolean hasAddedPet = prefs.getBoolean(KEY_PREF_HAS_ADDED_PET, false);
                // Reads the species from the patient built for this submission.
                if (!hasAddedPet) {
                        AnalyticsUtil.sendDimension(getActivity(), 
                                        getResources().getInteger(R.integer.dimension_first_pet_index), 
                                        patient.getSpecies().getName());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean(KEY_PREF_HAS_ADDED_PET, true);
                        // apply writes in the background, so the flag is set without blocking this
                        // callback.
                        editor.apply();
                }
        }

        /**
         * The upload finished, so the profile can now show the pet with its photo.
         */
        @Override
        public void onInsertPhotoResponse(String response) {
                goToPetProfile();
        }

        /**
         * A failed photo upload still goes to the profile, because the patient itself was already
         * added.
         */
        @Override
        public void onInsertPhotoErrorResponse(VolleyError error) {
                displayError(error, "Failed to save pet pic!");
                // goToPetProfile finishes the host activity, so the error text may not stay on
                // screen.
                goToPetProfile();
        }

        /**
         * Shows the failure and brings the finish button back from its progress state so the user
         * can try again. The error reasons are also sent as an analytics event.
         */
        @Override
        public void onAddPatientErrorResponse(VolleyError error) {
                displayError(error, "Failed to save patient!");
                // finishReady decides whether the button returns as clickable or disabled.
                finishButtonAnimator.setDisplayedChild(
                                finishReady() ? 
                                                ButtonStates.clickable : ButtonStates.disabled);

                // GA
                AnalyticsEvent event = 
                                new AnalyticsEvent(getString(R.string.category_add_pet), 
                                                getString(R.string.action_error), VolleyUtil.parseErrorMessages(error));
                AnalyticsUtil.sendEvent(getActivity(), event);

        }

        /**
         * Starts PetProfileActivity with the submitted patient, and the photo when one is shown,
         * then finishes the host activity so Back does not return to this form.
         */
        private void goToPetProfile() {
                // pass to pet profile display
                Intent i = new Intent(getActivity(), PetProfileActivity.class);
                i.putExtra(KEY_PARAMS_PATIENT, patient);
                // The bitmap is attached only when the animator is on the picture child, which
                // onActivityResult sets only after an image loads.
                if (petImageAnimator.getDisplayedChild() == PetImageButtonStates.PET_PIC.ordinal()) {
                        i.putExtra(KEY_PARAM_PET_IMAGE, 
                                        ((BitmapDrawable) petImage.getDrawable()).getBitmap());
                }
                // Starts the activity before finish, so the profile replaces this screen.
                startActivity(i);

                // remove this activity from stack
                getActivity().finish();
        }

        /**
         * Loads the picked image into petImage for either request code and switches the animator
         * to show it. Any load failure shows a short toast and leaves the add-photo button
         * showing.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Cancelled picks and empty results are ignored, so the current image state stays
                // as it is.
                if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri selectedImage = data.getData();
                        boolean showToast = false;
                        String toastMessage = null;
                        try {
                                // The RESULT_LOAD_IMAGE path resolves the Uri to a file path; the
                                // KITKAT code instead opens a stream through the content resolver.
                                if (requestCode == BitmapUtil.RESULT_LOAD_IMAGE) {
                                        String picturePath = BitmapUtil.getPathFromIntentUri(
                                                        getActivity(), selectedImage);
                                        petImage.setImageBitmap(
                                                        BitmapUtil.scaleImage(getActivity(), 
                                                                        picturePath, 80.0f, 80.0f));
                                        petImageAnimator.setDisplayedChild(
                                                        PetImageButtonStates.PET_PIC.ordinal());
                                } else if (requestCode == BitmapUtil.RESULT_LOAD_IMAGE_KITKAT) {
                                        // Both branches scale the image to 80 by 80 through
                                        // BitmapUtil before showing it.
                                        petImage.setImageBitmap(
                                                        BitmapUtil.scaleImage(
                                                                        getActivity(), 
                                                                        getActivity().getContentResolver().openInputStream(
                                                                                        selectedImage), 
                                                                        80, 80));
                                        petImageAnimator.setDisplayedChild(
                                                        PetImageButtonStates.PET_PIC.ordinal());
                                }

                        } catch (IOException ioe) {
                                // Each caught failure only records the toast text here; the
                                // finally block shows it once.
                                showToast = true;
                                toastMessage = "Unable to load image.";
                                Log.e(TAG, "Caught IOException attempting to set image");
                        } catch (OutOfMemoryError e) {
                                showToast = true;
                                toastMessage = "Unable to load image.";
                                Log.e(TAG, "Ran out of memory trying to insert picture during add a pet.");
                        } catch (NullPointerException npe) {
                                showToast = true;
                                toastMessage = "Unable to load image.";
                                Log.e(TAG, "Ran out of memory trying to insert picture during add a pet.");
                        }
                        finally {
                                // The toast is shown only while the fragment is still attached,
                                // since it needs an activity context.
                                if (getActivity() != null && showToast) {
                                        // delivered in finally of try to provide uniformity in treatment of exceptions.
                                        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                                }

                        }
                }
        }

        /**
         * Builder of patient object parsed from the given information
         * in the view.
         * @return  Patient object to represent the resident patient.
         */
        private Patient buildPatient() {
                // Reads every form value at submit time; the spinner positions index straight into
                // their adapters.
                Patient p = new Patient();
                p.setName(etPetName.getText().toString());
                p.setColor(etPetColor.getText().toString());

                // Uses the current breedAdapter, which holds the breeds of the chosen species.
                Breed breed = breedAdapter.getItem(spPetBreed.getSelectedItemPosition());
                p.setBreed(breed);

                Species species = speciesAdapter.getItem(spPetType.getSelectedItemPosition());
                p.setSpecies(species);

                p.setClientID(CredentialUtils.getClientId(getActivity()));

                Pet.Gender gender = genderAdapter.getItem(spPetGender.getSelectedItemPosition());
                p.setSexCode(gender.getSexCode());

                // birthDate has been built up by the three date spinners; finishReady checked
                // earlier that it is not in the future.
                p.setBirthDate(birthDate);

                p.setIsMixBreed(cbMixedBreed.isChecked());

                return p;
        }

        /**
         * Fire an AddPatientRequest to AddPatientListener.
         */
        private void addPatient() {
                // Shows the progress state right away; later callbacks or onPause switch it back.
                finishButtonAnimator.setDisplayedChild(ButtonStates.progress);

                // Kept in the field because the response and profile steps send this same object.
                patient = buildPatient();
                try {
                        AddPatientRequest addPatientRequest = new AddPatientRequest(
                                        SoltanorDbHelper.getInstance(getActivity()).getAppSettings(), 
                                        patient, this, 
                                        CredentialUtils.getToken(getActivity()), 
                                        TAG);
                        // Caching is turned off so each add goes to the server.
                        addPatientRequest.setShouldCache(false);
                        SoltanorApplication.sendRequest(getActivity(), addPatientRequest);
                } catch (JSONException je) {
                        // JSONException comes from building the request; the button is restored
                        // and an error message is set, but nothing was sent.
                        finishButtonAnimator.setDisplayedChild(
                                        finishReady() ? 
                                                        ButtonStates.clickable : ButtonStates.disabled);
                        errorMessage.setText("Failed to save pet! Please try again later.");
                        Log.e(TAG, "Failed to convert patient object to json string! " + je.toString());
                }
        }

        /**
         * Sets the action bar title to the add-pet string, styled with a custom typeface across
         * the whole text.
         */
        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
                SpannableString s = new SpannableString(getString(R.string.nav_item_addapet));
                // The span covers index 0 to the full length, so the entire title uses the
                // typeface.
                s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Uses getActivity here and the activity parameter below; both refer to the
                // activity this fragment was just attached to.
                getActivity().getActionBar().setTitle(s);
                // force repaint of navbar
                activity.getActionBar().setBackgroundDrawable(
                                new ColorDrawable(getResources().getColor(R.color.bluegreen_tertiary)));
        }

        /**
         * Displays a message on the UI given info from a VolleyError response.
         * @param error Error from a network call.
         * @param failMessage A human readable string explaining the context of a
         * call.
         */
        private void displayError(VolleyError error, String failMessage) {

                // Hides both progress indicators so the screen no longer looks busy once an error
                // is shown.
                pbFinishIndicator.setVisibility(View.GONE);
                getActivity().setProgressBarIndeterminateVisibility(false);

                // Only a response with a body can carry server error reasons; the other branches
                // fall back to failMessage.
                if (error != null && error.networkResponse != null
                                && error.networkResponse.data != null) {
                        ErrorResponseMap erm;
                        try {
                                // Parses the body as an ErrorResponseMap and shows its reasons.
                                // Any exception in this block, including a parse failure, falls to
                                // the catch and shows failMessage instead.
                                erm = GsonFactory.createGson().fromJson(new String(error.networkResponse.data), 
                                                ErrorResponseMap.class);
                                // Decodes the body as UTF-8 only for the log.
                                String resultStr = new String(error.networkResponse.data, 
                                                0, error.networkResponse.data.length, "UTF-8");
                                Log.e(TAG, "ERROR adding pet: data = " + resultStr);

                                Log.e(TAG, failMessage + erm.getErrorReasons());
                                errorMessage.setText(erm.getErrorReasons());
                        } catch (Exception e) {
                                Log.e(TAG, failMessage + error.toString());
                                errorMessage.setText(failMessage);
                        }
                } else if (error != null && error.networkResponse != null) {
                        // A response without a body logs just its HTTP status code.
                        Log.e(TAG, failMessage + error.networkResponse.statusCode);
                        errorMessage.setText(failMessage);
                } else if (error != null) {
                        // No response at all, such as a timeout, logs the error itself.
                        Log.e(TAG, failMessage + error.toString());
                        errorMessage.setText(failMessage);
                } else {
                        // A null error logs and shows only the message given by the caller.
                        Log.e(TAG, failMessage);
                        errorMessage.setText(failMessage);
                }

                // The error view is made visible in every branch.
                errorMessage.setVisibility(View.VISIBLE);
                // Scrolls to the top, where the error text is placed.
                scroller.fullScroll(View.FOCUS_UP);
        }

        /**
         * Returns false at the first missing item: blank color, blank name, any date spinner on
         * its heading, or a birth date later than the current instant. Otherwise it returns true.
         */
        private boolean finishReady() {
                boolean valid = true;
                // isBlank covers text that is empty or whitespace only.
                if (StringUtils.isBlank(etPetColor.getText())) {
                        valid = false;
                } else if (StringUtils.isBlank(etPetName.getText())) {
                        valid = false;
                } else if (spAgeDay.getSelectedItemPosition() == 0) {
                        valid = false;
                } else if (spAgeMonth.getSelectedItemPosition() == 0) {
                        valid = false;
                } else if (spAgeYear.getSelectedItemPosition() == 0) {
                        valid = false;
                } else if (birthDate.isAfterNow()) {
                        // user enter a future date
                        valid = false;
                }
                return valid;
        }

        /**
         * Stops outstanding work when the card leaves the foreground and puts the finish button
         * back in a usable state.
         */
        @Override
        public void onPause() {
                super.onPause();
                // Cancels every queued request tagged TAG, which covers both the add-patient
                // request and the photo upload.
                SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
                // Stops the species and breed loading as well, since it is not one of the
                // TAG-tagged requests.
                speciesBreedRequestGrouping.cancel();

                // force clear of finish button progressing view in case we return.
                finishButtonAnimator.setDisplayedChild(
                                finishReady() ? 
                                                ButtonStates.clickable : ButtonStates.disabled);
        }

}
