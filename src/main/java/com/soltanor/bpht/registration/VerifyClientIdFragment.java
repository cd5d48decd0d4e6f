/*
 * Confirms a client ID during registration: it loads that client's pets, then asks for the pet,
 * its sex and species, the last four phone digits and a zip, and posts those answers for
 * verification. onCreateView fetches the pet list for the client ID already on the shared form. A
 * successful fetch fills the pet group from the response and the sex group from stored app
 * settings, then chains a species request that fills the species group. Editing the ID field
 * resets the answer section and re-enables Enter, and Enter stores the new ID and fetches again.
 * Next validates the inputs and sends the verification, and success advances the activity's flow.
 */
package com.soltanor.bpht.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.ButtonStates;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.register.PetVerificationParams;
import com.soltanor.bpht.library.dotcom.register.PetVerificationRequest;
import com.soltanor.bpht.library.dotcom.register.VerifyClientIdGetPetsParams;
import com.soltanor.bpht.library.dotcom.register.VerifyClientIdGetPetsRequest;
import com.soltanor.bpht.library.dotcom.register.VerifyClientIdGetPetsResponse;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Species;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesListener;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesRequest;
import com.soltanor.bpht.library.petware.species.GetActiveSpeciesResponse;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyClientIdFragment extends SoltanorFragment {

    private static final String TAG = VerifyClientIdFragment.class.getSimpleName();
    /**
     * One Gson instance shared by every instance of the fragment; it parses both the pet-list
     * response and verification error bodies.
     */
    private static final Gson gson = GsonFactory.createGson();
    private static final String PET_VERIFICATION_URL = "/mobileapi/register/PetVerification";

    private EditText txtClientId;

    private ViewAnimator mEnterButtonViewAnimator, mNextButtonViewAnimator;
    private RelativeLayout enterButton, nextButton;
    private EditText whatPhone, whatZip;
    private ProgressBar progressBar;

    private CustomTextView whatPhoneLabel, whatZipLabel, whichPetLabel, radioErrors, errorMessage;
    private CustomTextView whichSexLabel, whichSpeciesLabel;

    private RadioGroup whichPet, whatSex, whatSpecies;

    private ScrollView scroller;

    /**
     * Assigned in onAttach, which runs before onCreateView. Every read and write of the shared
     * form's clientID goes through it.
     */
    private RegistrationListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_client_id, container, false);
        grabUIComponents(view);
        initUIComponents();

        SpannableString s = new SpannableString(getString(R.string.verify_client_id_title));
        // The span covers the whole title string, from 0 to its length, so the entire action bar
        // title uses the custom typeface.
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);

        // The first fetch uses the client ID already on the form, so the pet list starts loading
        // before the user touches Enter.
        getPetList(listener.getForm().clientID);

        AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account),
                getString(R.string.action_step_two), getString(R.string.label_confirm_client_id));
        AnalyticsUtil.sendEvent(getActivity(), event);
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_confirm_client_id));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Casts the host activity. Any other host fails fast here, instead of failing later with a
        // null listener in onCreateView.
        if (activity instanceof RegistrationListener) {
            listener = (RegistrationListener) activity;
        } else {
            throw new RuntimeException("Activity must implement RegistrationListener!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The client ID text watcher is attached by this point, so this setText fires
        // enableEnterButton. That clears any loaded answers, hides the answer section and makes
        // Enter clickable. The section comes back only when a getPetList response arrives.
        txtClientId.setText(listener.getForm().clientID);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(getClass().getSimpleName(), "STOPPING async requests");
        // Cancels queued Volley requests tagged with this class's simple name, which is the same
        // string as TAG. Callbacks that still run check getActivity() before touching views.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(getClass().getSimpleName());
    }

    /**
     * Only looks up and casts views into fields. It must run before initUIComponents, which
     * dereferences every one of them.
     */
    private void grabUIComponents(View view) {
        mEnterButtonViewAnimator = (ViewAnimator) view.findViewById(R.id.animator_enter_button);
        enterButton = (RelativeLayout) view.findViewById(R.id.layout_btn_enter);
        mNextButtonViewAnimator = (ViewAnimator) view.findViewById(R.id.animator_next_button);
        nextButton = (RelativeLayout) view.findViewById(R.id.layout_btn_next);
        scroller = (ScrollView) view.findViewById(R.id.registrationHolder);

        whichPet = (RadioGroup) view.findViewById(R.id.radioWhichPet);
        whatSex = (RadioGroup) view.findViewById(R.id.radioWhatSex);
        whatSpecies = (RadioGroup) view.findViewById(R.id.radioWhatSpecies);
        whichPetLabel = (CustomTextView) view.findViewById(R.id.whichPetLabel);
        whichSexLabel = (CustomTextView) view.findViewById(R.id.whichSexLabel);
        whichSpeciesLabel = (CustomTextView) view.findViewById(R.id.whichSpeciesLabel);
        errorMessage = (CustomTextView) view.findViewById(R.id.errorMessage);

        txtClientId = (EditText) view.findViewById(R.id.registration_client_id);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        whatPhoneLabel = (CustomTextView) view.findViewById(R.id.whatPhoneNumber);
        whatZipLabel = (CustomTextView) view.findViewById(R.id.whatZipCode);
        whatPhone = (EditText) view.findViewById(R.id.editWhatPhone);
        whatZip = (EditText) view.findViewById(R.id.editWhatZip);
        radioErrors = (CustomTextView) view.findViewById(R.id.radioErrors);
    }

    private void initUIComponents() {
        // The text is set before addClientIdTextWatcher runs, so this first fill does not trigger
        // the reset in enableEnterButton.
        txtClientId.setText(listener.getForm().clientID);
        whichPet.setVisibility(View.GONE);
        whichPetLabel.setVisibility(View.GONE);
        whatSex.setVisibility(View.GONE);
        whichSexLabel.setVisibility(View.GONE);
        whatSpecies.setVisibility(View.GONE);
        whichSpeciesLabel.setVisibility(View.GONE);
        whatPhone.setVisibility(View.GONE);
        whatPhoneLabel.setVisibility(View.GONE);
        whatZip.setVisibility(View.GONE);
        whatZipLabel.setVisibility(View.GONE);

        addClientIdTextWatcher();
        addEnterButtonClickListener();
        addNextButtonListener();

        // Both buttons start disabled. Enter becomes clickable only after a text change or a
        // failed fetch, and Next only after a pet list loads.
        mEnterButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);
        mNextButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);

        // The whole Next control stays hidden until enableNextButton shows it.
        mNextButtonViewAnimator.setVisibility(View.GONE);
    }

    private void addEnterButtonClickListener() {
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Hide the keyboard */
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard using the ID field's window token before starting the
                // fetch.
                imm.hideSoftInputFromWindow(txtClientId.getWindowToken(), 0);

                // Writing the field back to the form matters because the Next button sends
                // listener.getForm().clientID, not the field's current text.
                listener.getForm().clientID = txtClientId.getText().toString();
                getPetList(listener.getForm().clientID);
            }
        });
    }

    private void addNextButtonListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous message first, so at most one validation error shows at a
                // time.
                radioErrors.setText("");
                radioErrors.setVisibility(View.INVISIBLE);
                // getCheckedRadioButtonId returns -1 when nothing in the group is checked. The
                // checks run in order (pet, sex, species, phone, zip), and only the first failure
                // is reported, with the scroll view moved to the top.
                if (whichPet.getCheckedRadioButtonId() < 0) {
                    radioErrors.setText("Please select a pet!");
                    radioErrors.setVisibility(View.VISIBLE);
                    scroller.fullScroll(ScrollView.FOCUS_UP);
                } else if (whatSex.getCheckedRadioButtonId() < 0) {
                    radioErrors.setText("Please select a gender!");
                    radioErrors.setVisibility(View.VISIBLE);
                    scroller.fullScroll(ScrollView.FOCUS_UP);
                } else if (whatSpecies.getCheckedRadioButtonId() < 0) {
                    radioErrors.setText("Please select a species!");
                    radioErrors.setVisibility(View.VISIBLE);
                    scroller.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    String lastFourPhone = whatPhone.getText().toString();

                    // Only the length is checked. For example, "12345" fails with length 5, while
                    // any four characters pass.
                    if (StringUtils.isBlank(lastFourPhone) || lastFourPhone.length() != 4) {
                        radioErrors.setText("Please enter the last 4 digits of your phone number!");
                        radioErrors.setVisibility(View.VISIBLE);
                        scroller.fullScroll(ScrollView.FOCUS_UP);
                    } else if (StringUtils.isBlank(whatZip.getText().toString())) {
                        radioErrors.setText("Please enter your zip!");
                        radioErrors.setVisibility(View.VISIBLE);
                        scroller.fullScroll(ScrollView.FOCUS_UP);
                    } else {
                        // Each checked button is found by its id inside its group. The answers
                        // sent are the buttons' displayed labels, exactly as addPets, the sex loop
                        // and addSpecies set them.
                        RadioButton selectedPet = (RadioButton) whichPet.findViewById(whichPet.getCheckedRadioButtonId());
                        RadioButton selectedSex = (RadioButton) whatSex.findViewById(whatSex.getCheckedRadioButtonId());
                        RadioButton selectedSpecies = (RadioButton) whatSpecies.findViewById(whatSpecies.getCheckedRadioButtonId());

                        verifyAnswer(listener.getForm().clientID,
                                selectedPet.getText().toString(),
                                selectedSex.getText().toString(),
                                selectedSpecies.getText().toString(),
                                whatPhone.getText().toString(),
                                whatZip.getText().toString());
                    }
                }
            }
        });
    }

    private void addClientIdTextWatcher() {
        txtClientId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even retyping the same ID, runs the full reset in enableEnterButton.
                enableEnterButton();
            }
        });
    }

    /**
     * Sends the user's answers for the given client ID. Success hands control to the activity, and
     * failure shows a reason and leaves Next clickable for another try.
     */
    private void verifyAnswer(String clientID, String petName, String gender, String species, String lastFourPhone, String zip) {
        PetVerificationParams params = new PetVerificationParams(clientID, petName, gender, species, lastFourPhone, zip);

        try {
            // The Next animator shows its progress state while the request is in flight. Only the
            // error path switches it back to clickable.
            mNextButtonViewAnimator.setDisplayedChild(ButtonStates.progress);

            PetVerificationRequest petVerificationRequest = new PetVerificationRequest(params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(VerifyClientIdFragment.class.getSimpleName(), "JSONResponse=" + response);
                    // Success only logs the body. The next screen is chosen by the activity
                    // through the listener.
                    listener.nextScreen();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mNextButtonViewAnimator.setDisplayedChild(ButtonStates.clickable);
                    String errorReasons;
                    // A non-null networkResponse means the server replied, so its body is first
                    // tried as an ErrorResponseMap. The bytes are decoded with the platform
                    // default charset.
                    if (error.networkResponse != null) {
                        ErrorResponseMap errorResponseMap = null;
                        try {
                            errorResponseMap = gson.fromJson(new String(error.networkResponse.data),
                                    ErrorResponseMap.class);
                        } catch (JsonSyntaxException jse) {
                            Log.e(TAG, "Unreadable error body: " + jse);
                        }
                        // Gson can return null, for example on an empty body, and a
                        // JsonSyntaxException also leaves the map null. Both cases fall back to
                        // VolleyUtil's messages, the same source used when no response came back
                        // at all.
                        errorReasons = errorResponseMap != null ? errorResponseMap.getErrorReasons()
                                : VolleyUtil.parseErrorMessages(error);
                    } else {
                        // No response body (e.g. timeout or no connection)
                        errorReasons = VolleyUtil.parseErrorMessages(error);
                    }
                    errorMessage.setText(errorReasons);
                    errorMessage.setVisibility(View.VISIBLE);
                    scroller.fullScroll(ScrollView.FOCUS_UP);
                    Log.e(getClass().getSimpleName(), "Failed to verify pets: " + errorReasons);
                    // The displayed error reasons double as the analytics event label.
                    AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_error), errorReasons);
                    AnalyticsUtil.sendEvent(getActivity(), event);
                }
            }, TAG);

            // Keeps Volley from storing this response in its cache, so each verification attempt
            // goes to the server.
            petVerificationRequest.setShouldCache(false);

            SoltanorApplication.sendRequest(getActivity(), petVerificationRequest);
        } catch (JSONException jsone) {
            Log.e(getClass().getSimpleName(), "Caught JSONException attempting to verify pet information: " + jsone);
        }
    }

    /**
     * Fetches the pet names for a client ID. Success builds the answer section, and failure
     * re-enables Enter so the user can retry.
     */
    private void getPetList(String clientID) {
        // The progress bar is not hidden by the success path here. It stays visible until the
        // chained species request reports back in getSpeciesList.
        progressBar.setVisibility(View.VISIBLE);
        mEnterButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);
        errorMessage.setVisibility(View.GONE);

        VerifyClientIdGetPetsRequest verifyClientIdGetPetsRequest = VerifyClientIdGetPetsRequest.create(new VerifyClientIdGetPetsParams(clientID),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A response can arrive after the fragment has detached. Then
                        // getActivity() is null and the callback does nothing.
                        if (getActivity() != null) {
                            mNextButtonViewAnimator.setDisplayedChild(ButtonStates.clickable);
                            VerifyClientIdGetPetsResponse r = gson.fromJson(response.toString(), VerifyClientIdGetPetsResponse.class);

                            // The pet and sex groups are emptied before being refilled, so
                            // repeated fetches do not stack duplicate buttons. The species group
                            // is emptied later, in the species callback.
                            whichPet.removeAllViews();
                            whatSex.removeAllViews();
                            addPets(getView(), r);
                            // The species request is chained only from a successful pet fetch, so
                            // species choices never appear for an unverified client ID.
                            getSpeciesList();

                            // Sex choices come from locally stored app settings rather than the
                            // server response, with one full-width, left-gravity radio button per
                            // entry.
                            AppSettings settings = SoltanorDbHelper.getInstance(getActivity()).getAppSettings();
                            for (String gender : settings.getPetSexes()) {
                                RadioButton genderButton = new RadioButton(getView().getContext());
                                genderButton.setLayoutParams(new RadioGroup.LayoutParams(
                                        RadioGroup.LayoutParams.MATCH_PARENT,
                                        RadioGroup.LayoutParams.WRAP_CONTENT));
                                genderButton.setGravity(Gravity.LEFT);
                                genderButton.setText(gender);

                                whatSex.addView(genderButton);
                            }

                            // Showing the section last means the user sees the groups only after
                            // the pet and sex buttons are in place. Species buttons may still be
                            // loading at this point.
                            enableNextButton();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            // On failure Enter becomes clickable again and Next stays disabled, so
                            // retrying means pressing Enter, with or without editing the ID.
                            mEnterButtonViewAnimator.setDisplayedChild(ButtonStates.clickable);
                            mNextButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);
                            progressBar.setVisibility(View.GONE);
                            // These are the VolleyUtil-parsed reasons. Unlike verifyAnswer, no
                            // attempt is made to read an ErrorResponseMap from the body.
                            String errorReasons = VolleyUtil.parseErrorMessages(error);
                            Log.e(TAG, "Failed to get pets: " + errorReasons);
                            errorMessage.setText(errorReasons);
                            errorMessage.setVisibility(View.VISIBLE);
                            scroller.fullScroll(ScrollView.FOCUS_UP);
                            AnalyticsEvent event = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_error), errorReasons);
                            AnalyticsUtil.sendEvent(getActivity(), event);
                        }
                    }
                }, TAG);

        SoltanorApplication.sendRequest(getActivity(), verifyClientIdGetPetsRequest);
    }

    private void enableEnterButton() {
        // Clearing all three groups removes the answers loaded for the previous client ID as soon
        // as it is edited.
        whichPet.removeAllViews();
        whatSpecies.removeAllViews();
        whatSex.removeAllViews();
        // Besides emptying the groups, every question and its label is hidden, matching the state
        // initUIComponents sets up.
        whichPet.setVisibility(View.GONE);
        whichPetLabel.setVisibility(View.GONE);
        whatSex.setVisibility(View.GONE);
        whichSexLabel.setVisibility(View.GONE);
        whatSpecies.setVisibility(View.GONE);
        whichSpeciesLabel.setVisibility(View.GONE);


        // Next is disabled and hidden together, so no answers can be submitted until a new pet
        // list has loaded.
        mNextButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);
        mNextButtonViewAnimator.setVisibility(View.GONE);
        // Enter is made clickable on every text change, including when the field is cleared to
        // empty.
        mEnterButtonViewAnimator.setDisplayedChild(ButtonStates.clickable);

        whatPhone.setVisibility(View.GONE);
        whatPhoneLabel.setVisibility(View.GONE);
        whatZip.setVisibility(View.GONE);
        whatZipLabel.setVisibility(View.GONE);
    }

    /**
     * Reverses enableEnterButton's hiding. Enter is disabled here and becomes clickable again only
     * through the text watcher or a failed fetch.
     */
    private void enableNextButton() {
        whichPet.setVisibility(View.VISIBLE);
        whichPetLabel.setVisibility(View.VISIBLE);
        whatSex.setVisibility(View.VISIBLE);
        whichSexLabel.setVisibility(View.VISIBLE);
        whatSpecies.setVisibility(View.VISIBLE);
        whichSpeciesLabel.setVisibility(View.VISIBLE);

        mNextButtonViewAnimator.setVisibility(View.VISIBLE);
        mNextButtonViewAnimator.setDisplayedChild(ButtonStates.clickable);
        mEnterButtonViewAnimator.setDisplayedChild(ButtonStates.disabled);

        whatPhone.setVisibility(View.VISIBLE);
        whatPhoneLabel.setVisibility(View.VISIBLE);
        whatZip.setVisibility(View.VISIBLE);
        whatZipLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the active species list using the stored app settings, with TAG as the request tag.
     * Both outcomes end the progress shown since getPetList started.
     */
    private void getSpeciesList() {
        GetActiveSpeciesListener l = new GetActiveSpeciesListener() {
            @Override
            public void onActiveSpeciesResponse(GetActiveSpeciesResponse response) {
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    Log.e(VerifyClientIdFragment.this.getClass().getSimpleName(), "allspecies got response: " + response.toString());

                    List<Species> allSpecies = response.getSpeciesList();
                    // The group is emptied before refilling, so a second pet fetch does not
                    // produce duplicate species buttons.
                    whatSpecies.removeAllViews();
                    addSpecies(getView(), allSpecies);
                }
            }

            @Override
            public void onActiveSpeciesError(VolleyError error) {
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    String e = VolleyUtil.parseErrorMessages(error);
                    // The user sees a fixed server-communication message. The parsed VolleyUtil
                    // reasons go only to the log.
                    errorMessage.setText(getString(R.string.error_server_communication));
                    errorMessage.setVisibility(View.VISIBLE);
                    scroller.fullScroll(ScrollView.FOCUS_UP);
                    Log.e(getClass().getSimpleName(), "Failed to retrieve species list: " + e);
                }
            }
        };

        // Built from the same stored AppSettings that also supplies the sex choices in getPetList.
        GetActiveSpeciesRequest speciesRequest = new GetActiveSpeciesRequest(SoltanorDbHelper.getInstance(getActivity()).getAppSettings(),
                                                                             l, TAG);

        SoltanorApplication.sendRequest(getActivity(), speciesRequest);
    }

    /**
     * Adds one full-width, left-gravity radio button to whichPet for each name in the response
     * data. An empty list leaves the group empty, so the pet check in the Next listener can never
     * pass.
     */
    private void addPets(View view, VerifyClientIdGetPetsResponse response) {
        for (String p : response.getData()) {
            RadioButton petRadio = new RadioButton(view.getContext());
            petRadio.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
            petRadio.setGravity(Gravity.LEFT);
            petRadio.setText(p);

            whichPet.addView(petRadio);
        }
    }

    /**
     * Adds one radio button per species to whatSpecies, labelled with its description. That label
     * is the species value later sent by verifyAnswer.
     */
    private void addSpecies(View view, List<Species> allSpecies) {
        for (Species species : allSpecies) {
            // Logs every species at error level each time the list is built.
            Log.e(getClass().getSimpleName(), species.toString());
            RadioButton speciesButton = new RadioButton(view.getContext());
            speciesButton.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
            speciesButton.setGravity(Gravity.LEFT);
            speciesButton.setText(species.getDescription());

            whatSpecies.addView(speciesButton);
        }
    }
}
