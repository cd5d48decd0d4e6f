/*
 * Shows one pet's profile: a header with the pet's name, breed, age and photo, a button that opens
 * an appointment request, and five tabs of fragments. The patient either arrives as a serialized
 * extra or is fetched by GUID from either of two extra keys. Both paths end in onPatientLoaded,
 * which fills the header, hands the patient to the shown tab fragment and switches the animator
 * from child 1 to child 0. Fragments read the patient through getPatient from PetProfileListener.
 * All requests share VOLLEY_TAG, so onPause cancels them, and onResume sends the patient fetch
 * again while no patient is loaded.
 */
package com.soltanor.bpht.pets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.R;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.FragmentTabDisplayAdapter;
import com.soltanor.bpht.base.PatientImageDownloader;
import com.soltanor.bpht.base.TabFragment;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosListener;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosParams;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosRequest;
import com.soltanor.bpht.library.dotcom.patientimages.GetAllMainPatientPhotosResponse;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.model.PatientImage;
import com.soltanor.bpht.library.petware.patient.GetPatientListener;
import com.soltanor.bpht.library.petware.patient.GetPatientParams;
import com.soltanor.bpht.library.petware.patient.GetPatientRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.pets.photos.PetPhotosActivity;
import com.soltanor.bpht.utils.DateUtil;
import com.soltanor.bpht.utils.Log;

import java.util.Arrays;
import java.util.List;

public class PetProfileActivity extends SoltanorNavigationActivity implements PetProfileListener, GetPatientListener {

    /**
     * Intent extra holding a serialized Patient; when present, no fetch is made.
     * onSaveInstanceState also writes the patient under this key.
     */
    public static final String KEY_PARAMS_PATIENT   = "KEY_PARAMS_PATIENT";
    /**
     * Intent extra holding the GUID to fetch when no Patient was passed; the literal
     * KEY_ARG_PET_GUID key is checked as a second choice.
     */
    public static final String KEY_PARAM_PET_GUID = "KEY_PARAM_PET_GUID";
    /**
     * Intent extra holding a Bitmap; when present, it is shown and no photo is requested.
     */
    public static final String KEY_PARAM_PET_IMAGE  = "KEY_PARAM_PET_IMAGE";

    /**
     * Tag for every request sent here, so onPause can cancel them together.
     */
    private static final String VOLLEY_TAG = PetProfileActivity.class.getSimpleName();

    /**
     * Tab tags given to the tab host and passed to onTabChanged; the text shown on each tab comes
     * from the fragment's getTitle() instead.
     */
    public static final String PET_INFO = "Pet\nInfo";
    public static final String VISIT_DETAILS = "Visit\nDetails";
    public static final String LAB_RESULTS = "Lab\nResults";
    public static final String VACCINE_HISTORY = "Vaccine\nHistory";
    public static final String PET_MEDS = "Pet\nMeds";

    private FragmentTabHost mTabHost;
    ViewAnimator mViewAnimator;
    private Patient patient;
    private CustomButton btnRequestAppt;
    private FragmentTabDisplayAdapter tabDisplayAdapter;
    /**
     * Photo download task, kept so that onPause can cancel it while it runs.
     */
    private AsyncTask<Void, Void, Void> imageDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabHost = (FragmentTabHost) findViewById(R.id.pet_tabhost);
        btnRequestAppt = (CustomButton) findViewById(R.id.btn_request_appt);

        // Animator container
        mViewAnimator = (ViewAnimator)findViewById(R.id.animator_card_state);
        // Child 1 stays shown until onPatientLoaded switches to child 0.
        mViewAnimator.setDisplayedChild(1);

        // setup the tab host
        mTabHost.setup(this, getSupportFragmentManager(), R.id.pet_tab_content);
        // Each indicator is built from a throwaway fragment instance that is read only for its
        // title and icons; the tab host creates its own fragment from the class.
        mTabHost.addTab(mTabHost.newTabSpec(PET_INFO).setIndicator(getTabIndicator(new PetInfoFragment())), PetInfoFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(VISIT_DETAILS).setIndicator(getTabIndicator(new VisitDetailsFragment())), VisitDetailsFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(LAB_RESULTS).setIndicator(getTabIndicator(new LabResultsFragment())), LabResultsFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(VACCINE_HISTORY).setIndicator(getTabIndicator(new VaccineHistoryFragment())), VaccineHistoryFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(PET_MEDS).setIndicator(getTabIndicator(new PetMedsFragment())), PetMedsFragment.class, null);
        tabDisplayAdapter = new FragmentTabDisplayAdapter(this);
        // Restyles the tab views each time the selection changes.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabDisplayAdapter.updateTabDisplay( mTabHost.getCurrentTabView() );
            }
        });
        // Null removes the dividers drawn between tabs.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setCurrentTab(0);
        // The first tab is styled here explicitly rather than relying on the listener for the
        // initial selection.
        tabDisplayAdapter.updateTabDisplay(mTabHost.getCurrentTabView());

        // Check to see if we got passed the patient.  If not, we will fetch.
        if(getIntent().getSerializableExtra(PetProfileActivity.KEY_PARAMS_PATIENT) != null) {
            // A passed patient is used as is; onPatientLoaded also loads the photo unless one was
            // passed too.
            patient = (Patient)getIntent().getSerializableExtra(PetProfileActivity.KEY_PARAMS_PATIENT);
            onPatientLoaded();
        } else if (!StringUtils.isBlank(getIntent().getStringExtra(KEY_PARAM_PET_GUID))) {

            String patientId = getIntent().getStringExtra(KEY_PARAM_PET_GUID);

            // The activity itself is the listener, so the answer lands in onResponse or onError.
            GetPatientRequest req = new GetPatientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), new GetPatientParams(patientId),
                                                          this, CredentialUtils.getToken(this), VOLLEY_TAG);
            SoltanorApplication.sendRequest(this, req);
        } else if (!StringUtils.isBlank(getIntent().getStringExtra("KEY_ARG_PET_GUID"))) {
            String patientId = getIntent().getStringExtra("KEY_ARG_PET_GUID");

            GetPatientRequest req = new GetPatientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), new GetPatientParams(patientId),
                                                          this, CredentialUtils.getToken(this), VOLLEY_TAG);
            SoltanorApplication.sendRequest(this, req);
        }

        // The action bar tint matches the blue_tertiary color that is also passed to the
        // appointment screen.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_tertiary)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is rebuilt on every resume, with the custom font span covering its whole
        // length.
        final SpannableString s =
                new SpannableString(getString(R.string.card_pet_profile));
        s.setSpan(new TypefaceSpan(this, "MetaOT-Medium.otf"), 0, s.length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);

        // A loaded patient only needs its photo again, and only when none was passed in the
        // intent. Otherwise the fetch is sent again, since onPause cancels any request still in
        // flight.
        if(this.patient != null) {
            if(getIntent().getParcelableExtra(PetProfileActivity.KEY_PARAM_PET_IMAGE) == null) {
                loadImage();
            }
        } else if (!StringUtils.isBlank(getIntent().getStringExtra(KEY_PARAM_PET_GUID))) {
            String patientId = getIntent().getStringExtra(KEY_PARAM_PET_GUID);

            GetPatientRequest req = new GetPatientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), new GetPatientParams(patientId),
                                                          this, CredentialUtils.getToken(this), VOLLEY_TAG);
            SoltanorApplication.sendRequest(this, req);
        } else if (!StringUtils.isBlank(getIntent().getStringExtra("KEY_ARG_PET_GUID"))) {
            String patientId = getIntent().getStringExtra("KEY_ARG_PET_GUID");

            GetPatientRequest req = new GetPatientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), new GetPatientParams(patientId),
                                                          this, CredentialUtils.getToken(this), VOLLEY_TAG);
            SoltanorApplication.sendRequest(this, req);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pet_profile, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the photos item is handled here, and every item still goes to the base class
        // afterwards.
        switch(item.getItemId()) {
            case R.id.action_pet_photos:
                // Before the patient loads there is no GUID to pass, so the tap is only logged.
                if(getPatient() != null) {
                    Intent intent = new Intent(this, PetPhotosActivity.class);
                    String patientGUID = getPatient().getIdentity();
                    Bundle args = new Bundle();
                    args.putString("KEY_ARG_PET_GUID", patientGUID);
                    intent.putExtras(args);
                    startActivity(intent);
                } else {
                    Log.e(TAG, "Patient was null in on OptionsItemSelected!");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs from onCreate or from onResponse and needs patient to be set already.
     */
    private void onPatientLoaded() {
        // setup child tab fragments (we call after the fragment) tab host has been created
        TabFragment tabFragment = (TabFragment)getSupportFragmentManager().findFragmentById(R.id.pet_tab_content);
        // The fragment currently in the tab container may not exist yet, in which case it is
        // skipped.
        if(tabFragment != null){
            tabFragment.initUIComponents(patient);
        }

        CustomTextView petName = (CustomTextView)findViewById(R.id.tv_patient_name);
        CustomTextView petBreedAndAge = (CustomTextView)findViewById(R.id.tv_patient_breed_age);
        petBreedAndAge.setTypeface(Typeface.DEFAULT_BOLD);
        petName.setText(patient.getName());
        // The header line is the breed name, a spaced dash, then the display age that DateUtil
        // computes from the birth date.
        petBreedAndAge.setText(patient.getBreed().getName() + " - " + DateUtil.calcDisplayAge(patient.getBirthDate()));

        Bitmap patientPic = null;
        // A bitmap from the intent avoids the network. Without one, loadImage shows a stored or
        // placeholder picture and requests the photo.
        if(getIntent().getParcelableExtra(PetProfileActivity.KEY_PARAM_PET_IMAGE) != null) {
            patientPic = (Bitmap)getIntent().getParcelableExtra(PetProfileActivity.KEY_PARAM_PET_IMAGE);
        } else {
            loadImage();
        }

        if(patientPic != null) {
            displayPatientPic(patientPic);
        }

        mTabHost.setVisibility(View.VISIBLE);
        // The click listener is set only here, so the button does nothing before the patient
        // loads.
        btnRequestAppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PetProfileActivity.this, AppointmentRequestActivity.class);
                Bundle extras = new Bundle();
                // The appointment screen gets the same action bar color and the patient's GUID.
                extras.putInt("KEY_ARG_ACTION_BAR_COLOR", R.color.blue_tertiary);
                extras.putString("KEY_ARG_PATIENT_GUID", PetProfileActivity.this.patient.getIdentity());
                i.putExtras(extras);
                PetProfileActivity.this.startActivity(i);
            }
        });

        mViewAnimator.setDisplayedChild(0);
    }

    private void loadImage() {

        // A patient with a blank identity gets no photo request, and the header picture is left as
        // it is.
        if(!StringUtils.isBlank(patient.getIdentity())) {
            // Asks for the main photos of a single patient; the response data is keyed by patient
            // identity.
            GetAllMainPatientPhotosRequest getMainPhotosRequest = new GetAllMainPatientPhotosRequest(
                    new GetAllMainPatientPhotosParams(Arrays.asList(patient.getIdentity())), new GetAllMainPatientPhotosListener() {
                @Override
                public void onGetAllMainPatientPhotosResponse(GetAllMainPatientPhotosResponse response) {
                    // Only the first image in the list is used, and an absent or empty list shows
                    // the placeholder.
                    if(response.getData().get(patient.getIdentity()) != null
                       && response.getData().get(patient.getIdentity()).size() > 0) {
                        PatientImage image = response.getData().get(patient.getIdentity()).get(0);
                        // Runs on the thread pool executor so it does not queue behind serially
                        // run AsyncTasks. When it finishes, the picture is read back from the
                        // database by patient identity.
                        imageDownloader = new PatientImageDownloader(PetProfileActivity.this, image, patient.getIdentity()) {
                            @Override
                            protected void onPostExecute(Void nada) {
                                displayPatientPic(SoltanorDbHelper.getInstance(PetProfileActivity.this).getPatientImage(patient.getIdentity()));
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        displayPatientPic(null);
                    }

                    // The spinner is hidden as soon as the photo list arrives, before any download
                    // ends.
                    ProgressBar petPicProgress = (ProgressBar) findViewById(R.id.pb_primary_patient_loader);
                    petPicProgress.setVisibility(View.GONE);
                }

                @Override
                public void onGetAllMainPatientPhotosError(VolleyError error) {
                    Log.e(TAG, "Failed to load patient pic: "
                               + VolleyUtil.parseErrorMessages(error));
                    displayPatientPic(null);
                    ProgressBar petPicProgress = (ProgressBar) findViewById(R.id.pb_primary_patient_loader);
                    petPicProgress.setVisibility(View.GONE);
                }
            }, CredentialUtils.getToken(this), VOLLEY_TAG);

            SoltanorApplication.sendRequest(this, getMainPhotosRequest);
            // While the request is out, a picture already stored in the database is shown at once.
            // Otherwise the placeholder and spinner show until the response or error.
            if (SoltanorDbHelper.getInstance(this).hasPatientImage(patient.getIdentity())) {
                displayPatientPic(SoltanorDbHelper.getInstance(this).getPatientImage(patient.getIdentity()));
            } else {
                displayPatientPic(null);
                ProgressBar petPicProgress = (ProgressBar) findViewById(R.id.pb_primary_patient_loader);
                petPicProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    private void displayPatientPic(Bitmap patientPic) {
        ImageView petPic = (ImageView) findViewById(R.id.iv_primary_patient_pic);
        ImageView petPicBase = (ImageView) findViewById(R.id.iv_primary_patient_pic_base);
        petPic.setVisibility(View.VISIBLE);
        // A null bitmap shows the no-photo drawable and hides the base image; a real bitmap shows
        // both.
        if (patientPic != null) {
            petPic.setImageBitmap(patientPic);
            petPicBase.setVisibility(View.VISIBLE);
        } else {
            Bitmap noImage = BitmapFactory.decodeResource(getResources(), R.drawable.pet_profile_no_pet_photo);
            petPic.setImageBitmap(noImage);
            petPicBase.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the patient and photo requests sent with VOLLEY_TAG; onResume sends the patient
        // fetch again if it is still needed.
        SoltanorApplication.mRequestQueue.cancelAll(VOLLEY_TAG);
        // Only a download that is actually running is cancelled.
        if (imageDownloader != null && !imageDownloader.isCancelled() && imageDownloader.getStatus().equals(AsyncTask.Status.RUNNING)) {
            imageDownloader.cancel(true);
        }
    }

    @Override
    public void onResponse(Patient p) {
        this.patient = p;
        onPatientLoaded();
    }

    @Override
    public void onError(VolleyError error) {
        // Logs the parsed message, or a fixed one when parsing gives nothing.
        String volleyErrorMsg = VolleyUtil.parseErrorMessages(error);
        if (!StringUtils.isBlank(volleyErrorMsg)) {
            Log.e(VOLLEY_TAG, volleyErrorMsg);
        } else {
            Log.e(VOLLEY_TAG, "Failed to load patient!");
        }
        // Without the patient there is no profile to show, so the user is told and taken back.
        Toast.makeText(this, R.string.pet_retrieval_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public int getLayoutId() {
        // Layout holding the views that onCreate looks up.
        return R.layout.activity_pet_profile;
    }

    @Override
    public Patient getPatient() {
        return patient;
    }

    /**
     * Inflates one tab's indicator, setting the fragment's title and decoding both its selected
     * and unselected icons from the fragment's resource IDs.
     */
    public View getTabIndicator(TabFragment tabFragment) {
        View view = getLayoutInflater().inflate(R.layout.pet_profile_tab_item, null);

        CustomTextView tabName = (CustomTextView) view.findViewById(R.id.tv_tab_name);
        ImageView unselectedIcon = (ImageView) view.findViewById(R.id.iv_unselected_tab_icon);
        ImageView selectedIcon = (ImageView) view.findViewById(R.id.iv_selected_tab_icon);

        tabName.setText(tabFragment.getTitle());
        unselectedIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), tabFragment.getUnselectedIconId()));
        selectedIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), tabFragment.getSelectedIconId()));

        return view;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the patient under the same key the intent uses; it may be null before loading.
        outState.putSerializable(PetProfileActivity.KEY_PARAMS_PATIENT, patient);
    }

    @Override
    public void onAttachFragment(Fragment attachedFragment) {
        super.onAttachFragment(attachedFragment);
        // Debug log of each fragment as it attaches.
        Log.d(TAG, "attaching... " + attachedFragment.getClass().getSimpleName());
    }
}
