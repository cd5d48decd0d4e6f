/*
 * Builds the home screen: it puts a NewDashboardFragment into the content frame, handles a pending
 * forced update, and may forward to a drawer screen or show a first-use screen. For signed-in
 * users it fires background requests for wellness plans, patients, appointments and client data,
 * and the client response chains a request for the last hospital visited. Every request carries
 * TAG, so onPause cancels any still in flight. A long press on the content frame opens a photo
 * picker. The picked image comes back through onActivityResult, is stored per client, and is
 * reloaded in onResume.
 */
package com.soltanor.bpht.home;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.FirstLoginActivity;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.base.ForceUpdateDialogFragment;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Client;
import com.soltanor.bpht.library.model.WellnessPlanAgreement;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForClientListener;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForClientParams;
import com.soltanor.bpht.library.petware.agreement.GetWellnessPlanAgreementForClientRequest;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientListener;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientParams;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientRequest;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientResponse;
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
import com.soltanor.bpht.library.utils.BitmapUtil;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.navigation.NavigationItem;
import com.soltanor.bpht.utils.Log;
import com.facebook.Session;

import java.util.List;

/**
 * This is the home screen activity shown upon launching this application.
 * This activity hosts {@see NewDashboardFragment}.
 * @see NewDashboardFragment
 * @see SoltanorNavigationActivity
 */

public class HomeActivity extends SoltanorNavigationActivity implements GetWellnessPlanAgreementForClientListener, ForceUpdateDialogFragment.ForceUpdateInterface {

    /**
     * Tag attached to every request this activity sends, including the chained hospital request,
     * so that one cancelAll(TAG) in onPause stops them all.
     */
    public static final String TAG = HomeActivity.class.getSimpleName();
    
    /**
     * Shows the picture a signed-in client chose; the picture is loaded from the database in
     * onResume and replaced in onActivityResult.
     */
    protected ImageView mBackground;
    private ViewGroup contentFrame;
    /**
     * Overlay shown when there is no custom background: tinted and shown for signed-out users, and
     * hidden by either useBackgroundImage overload.
     */
    private ViewGroup llShadowPets;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        // Runs before the dashboard is added, so a stored update message raises its dialog even if
        // this activity is then forwarded elsewhere.
        checkForForcedUpdate();

	    contentFrame = (ViewGroup) findViewById(R.id.content_frame);
	    llShadowPets = (ViewGroup) findViewById(R.id.shadow_pets);
        
        // turn on drawer toggle
        mDrawerToggle.setDrawerIndicatorEnabled(true);
		FragmentManager fragmentManager = getFragmentManager();
        // Instantiate the new fragment.
        NewDashboardFragment newFragment = new NewDashboardFragment();
        // replace drops any fragment already in content_frame, so a recreated activity ends up
        // with one fresh dashboard rather than a stacked copy.
        fragmentManager.beginTransaction().replace(R.id.content_frame, newFragment, newFragment.getTag()).commit();
        
        // set Home as current
        mDrawerList.setItemChecked(1, true);
        
        mBackground = (ImageView) findViewById(R.id.background);


        // Looks items up in mNavigationAdapter, so it must run after the base class has set up the
        // drawer in super.onCreate.
        navigateToSelectedScreen();



        //display the dialog if needed
        showDialogIfNeeded();




        // Each request below needs the stored client id and token, so none are sent for signed-out
        // users.
        if (CredentialUtils.isLoggedIn(this)) {

            GetWellnessPlanAgreementForClientParams getWellnessPlanParams = new GetWellnessPlanAgreementForClientParams(CredentialUtils.getClientId(this));
            // This activity is the listener; the result arrives in
            // onWellnessPlanAgreementForClientResponse or onWellnessPlanAgreementForClientError.
            GetWellnessPlanAgreementForClientRequest getWellnessPlanRequest = new GetWellnessPlanAgreementForClientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), getWellnessPlanParams, this, CredentialUtils.getToken(this), TAG);
            SoltanorApplication.sendRequest(this, getWellnessPlanRequest);

            // Prefetch patients, appointments and client data; the responses are ignored here
            GetPatientsForClientParams getPatientsParams = new GetPatientsForClientParams(
                    CredentialUtils.getToken(this),
                    CredentialUtils.getClientId(this)
            );
            GetPatientsForClientRequest getPatientsRequest = new GetPatientsForClientRequest(SoltanorDbHelper.getInstance(this)
                    .getAppSettings(), getPatientsParams, new GetPatientsForClientListener() {
                @Override
                public void onGetPatientsForClientResponse(GetPatientsForClientResponse response) {

                }

                @Override
                public void onGetPatientsForClientErrorResponse(VolleyError error) {

                }
            }, TAG);
            SoltanorApplication.sendRequest(this, getPatientsRequest);

            FindFutureAppointmentsForClientParams findFutureAppointmentsParams = new FindFutureAppointmentsForClientParams(CredentialUtils.getToken(this), CredentialUtils.getClientId(this));
            FindFutureAppointmentsForClientRequest findFutureAppointmentsRequest = new FindFutureAppointmentsForClientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), findFutureAppointmentsParams, new FindFutureAppointmentsForClientListener() {
                @Override
                public void onFindFutureAppointmentsForClientResponse(FindFutureAppointmentsForClientResponse response) {
                }

                @Override
                public void onFindFutureAppointmentsForClientErrorResponse(VolleyError error) {
                }
            }, CredentialUtils.getToken(this), TAG);
            SoltanorApplication.sendRequest(this, findFutureAppointmentsRequest);

            GetClientParams getClientParams = new GetClientParams(CredentialUtils.getToken(this), CredentialUtils.getClientId(this));
            GetClientRequest getClientRequest = new GetClientRequest(SoltanorDbHelper.getInstance(this).getAppSettings(), getClientParams, new GetClientListener() {
                @Override
                public void onGetClientResponse(GetClientResponse response) {
                    Client client = response.getClient();
                    // The hospital request can only be built once the client record arrives,
                    // because its id comes from the client's last visited hospital.
                    int lastVisitedHospitalId = client.getLastHospitalVisited();

                    // Request the client's last visited hospital
                    GetHospitalParams params = new GetHospitalParams(lastVisitedHospitalId);
                    GetHospitalRequest hospitalRequest = new GetHospitalRequest(SoltanorDbHelper.getInstance(HomeActivity.this).getAppSettings(), params, new GetHospitalListener() {
                        @Override
                        public void onGetHospitalResponse(GetHospitalResponse response) {
                            // Do nothing
                        }

                        @Override
                        public void onGetHospitalErrorResponse(VolleyError error) {
                            // Do nothing
                        }
                    }, CredentialUtils.getToken(HomeActivity.this), HomeActivity.TAG);
                    // Tagged with HomeActivity.TAG like the outer requests, so onPause also
                    // cancels it if it is still queued.
                    SoltanorApplication.sendRequest(HomeActivity.this, hospitalRequest);
                }

                @Override
                public void onGetClientErrorResponse(VolleyError error) {
                }
            }, CredentialUtils.getToken(this), TAG);
            SoltanorApplication.sendRequest(this, getClientRequest);
        }
    }
	
	/* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(CredentialUtils.isLoggedIn(this)) {
            mBackground.setVisibility(View.VISIBLE);

            try {
                // Images are stored per client id and read again on every resume, so a picture
                // saved in onActivityResult stays after the activity is recreated.
                Bitmap backgroundImage = SoltanorDbHelper.getInstance(this).getBackgroundImage(CredentialUtils.getClientId(this));

                if (null != backgroundImage) {
                    useBackgroundImage(backgroundImage);
                }
            } catch (OutOfMemoryError e) {
                // A decode that runs out of memory is logged rather than crashing the screen; the
                // overlay is left as it was, so the screen still has a backdrop.
                Log.e(TAG, "Not enough memory to display the image.");
            }


            // The long press starts the picker; its result returns to onActivityResult with one of
            // the BitmapUtil request codes.
            contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BitmapUtil.openPhotosIntent(HomeActivity.this);
                    return true;
                }
            });
        } else {
            // Signed-out users get no custom image and no long-press picker; the tinted overlay
            // stands in for the background.
            llShadowPets.setBackgroundColor(getResources().getColor(R.color.bluegreen_tertiary));
            llShadowPets.setVisibility(View.VISIBLE);
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Drops responses that would otherwise reach this activity while it is paused, including
        // the wellness plan callback.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_home;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (CredentialUtils.isLoggedIn(this)) {
            // Both picker request codes are accepted, since either BitmapUtil code can be used to
            // launch the picker.
            if ((requestCode == BitmapUtil.RESULT_LOAD_IMAGE || requestCode == BitmapUtil.RESULT_LOAD_IMAGE_KITKAT) && resultCode == RESULT_OK) {
                if (data != null) {
                    // The result is saved for the current client and a scaled bitmap comes back; a
                    // null result leaves the display unchanged and sends no analytics event.
                    Bitmap scaledImage = SoltanorDbHelper.getInstance(this).saveBackgroundImage(this, data);

                    if (null != scaledImage) {
                        useBackgroundImage(scaledImage);

                        AnalyticsEvent event = new AnalyticsEvent(
                                getString(R.string.category_picture),
                                getString(R.string.action_background),
                                getString(R.string.label_background_change)
                        );
                        AnalyticsUtil.sendEvent(this, event);
                    }
                }
            }
        }

        // Facebook Integration
        if (null != Session.getActiveSession()) {
            // Every result is passed on, whatever the sign-in state or request code, so an active
            // Facebook session can finish its own flows.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Hiding the overlay is what makes the image visible; without it the overlay would keep
     * covering the background.
     */
    public void useBackgroundImage(Bitmap backgroundImage) {
        mBackground.setImageBitmap(backgroundImage);
        mBackground.invalidate();
        llShadowPets.setVisibility(View.GONE);
    }

    public void useBackgroundImage(int resourceId) {
        // This sets the view's background, not its image, so any bitmap set earlier by the other
        // overload still draws on top of it.
        mBackground.setBackgroundResource(resourceId);
        mBackground.invalidate();
        llShadowPets.setVisibility(View.GONE);
    }

	private void showDialogIfNeeded() {
		// show the intro on first use while logged out, or the first-login screen
		//  on the first launch after signing in
		if ((!CredentialUtils.isLoggedIn(this)) && !CredentialUtils.hasUsedApp(this)) {
			Log.d(TAG, "User has not used the app");
			// The flag is set before the intro starts, so the intro appears only once even if the
			// user leaves it early.
			CredentialUtils.setHasUsedApp(this);
			Intent intent = new Intent(this, IntroActivity.class);
			startActivity(intent);
		} else if (CredentialUtils.isLoggedIn(this) && !CredentialUtils.hasSignedIn(this)) {
			Log.d(TAG, "User has not logged in");
			// As with the intro, the flag is stored first so the first-login screen is shown a
			// single time per sign-in state.
			CredentialUtils.setHasSignedIn(this);
			Intent intent = new Intent(this, FirstLoginActivity.class);
			// The request code depends on the platform level: SDK 18 gives 1 and SDK 19 gives 2.
			startActivityForResult(intent, (Build.VERSION.SDK_INT <= 18 ? 1 : 2));
		}
	}

    private void navigateToSelectedScreen() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // -1 is the default when the key is absent, and that value means no forwarding.
            int selectedNavItem = bundle.getInt("KEY_OPEN_NAV_POSITION", -1);
            if (selectedNavItem != -1) {
                    // The extra is used as an index into the drawer's items; the chosen item
                    // supplies both the target class and optional extras.
                    NavigationItem item = (NavigationItem) this.mNavigationAdapter.getItem(selectedNavItem);
                    Class<?> targetClass = item.getActivityClass();
                    Intent intent = new Intent(HomeActivity.this, targetClass);
                    Bundle args = item.getArgs();
                    if (null != args) {
                        intent.putExtras(args);
                    }
                if (targetClass == HomeActivity.class) {
                    // When the target is this screen, CLEAR_TOP reuses the home instance already
                    // in the task instead of stacking a new one on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                    // The key is removed before starting, so a later read of this intent does not
                    // forward to the same screen again.
                    this.getIntent().removeExtra("KEY_OPEN_NAV_POSITION");
                    HomeActivity.this.startActivity(intent);
            }
        }

    }

	/*
	** Request Callbacks
	*/

	@Override
	public void onWellnessPlanAgreementForClientResponse(List<WellnessPlanAgreement> wellnessPlanAgreement) {
		// A null or empty list sends nothing; otherwise the client id is sent as a custom
		// dimension whose index comes from resources.
		if (wellnessPlanAgreement != null && wellnessPlanAgreement.size() > 0) {
			AnalyticsUtil.sendDimension(
					this,
					getResources().getInteger(R.integer.dimension_owp_id_index),
					CredentialUtils.getClientId(this)
			);
		}
	}

	@Override
	public void onWellnessPlanAgreementForClientError(VolleyError weallnessPlanAgreementError) {
		// TODO:  handle error for new agreement
	}

    @Override
    public void forceUpdateDeclined() {
        // Declining the forced update closes the home screen.
        finish();
    }



    /**
     * <p>checkForForcedUpdate.</p>
     * if a force update message exists and the dialog fragment does not exist, then create and show
     * a new dialog fragment all.
     */
    private void checkForForcedUpdate() {
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(this);
        String updateMessage = db.getUpdateMessage();

        // A null message means no update is pending, so no dialog is shown.
        if (null != updateMessage) {
            DialogFragment forceUpdateFragment = (DialogFragment) this.getFragmentManager().findFragmentByTag("force_update");
            // The tag lookup stops a second dialog from being added when the fragment manager
            // already holds one, for example after the activity is recreated.
            if (forceUpdateFragment == null) {
                DialogFragment newForceUpdateFragment = new ForceUpdateDialogFragment();

                Bundle args = new Bundle();
                args.putString("KEY_ARG_UPDATE_MESSAGE", updateMessage);
                newForceUpdateFragment.setArguments(args);

                newForceUpdateFragment.show(this.getFragmentManager(), "force_update");
            }

        }
    }

}
