/*
 * Runs at launch: it fades a set of image views one at a time, picked at random, while it signs in
 * again with saved credentials and loads remote app settings. Each request puts a fresh marker key
 * set to FALSE into a shared concurrent map and sets it to TRUE when it finishes, whether it
 * succeeded or failed. A background task waits on that map and, unless a kill switch was received,
 * dismisses any progress dialog and opens the home screen. The kill switch comes from the settings
 * response and shows a dialog, whose callback closes the activity. Both requests add their keys in
 * onCreate before the waiter is started.
 */
package com.soltanor.bpht.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.SoltanorSettings;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.KillSwitchDialogFragment;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.appsettings.GetSettingsByDeviceAndAppListener;
import com.soltanor.bpht.library.dotcom.appsettings.GetSettingsByDeviceAndAppParams;
import com.soltanor.bpht.library.dotcom.appsettings.GetSettingsByDeviceAndAppRequest;
import com.soltanor.bpht.library.dotcom.appsettings.GetSettingsByDeviceAndAppResponse;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The initial activity run when launching the app
 */
public class SplashActivity extends Activity implements SplashProgressDialogFragment.ForceUpdateInterface, KillSwitchDialogFragment.KillSwitchInterface {

    public static final String TAG = SplashActivity.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * With DEBUG false each fade lasts 500 ms, and DEV_ANIMATION_DURATION is left out; with DEBUG
     * true a fade lasts 1 + 250 = 251 ms.
     */
    private static final int ANIMATION_DURATION = (DEBUG? 1 : 500);
    private static final int SPLASH_WAIT_DURATION = (DEBUG? 1 : 500);
    private static final int DEV_ANIMATION_DURATION = (DEBUG? 250 : 1);
    /**
     * Views fade down to 10% opacity and are not hidden outright.
     */
    private static final float ANIMATION_TO_ALPHA = 0.1f;

    /**
     * Views still waiting to fade; each one is removed when its fade ends, so the list only
     * shrinks.
     */
    private ArrayList<View> mViews;
    private Random mRandom;
    private int mRequestsLeft = 0;
    /**
     * Cleared in attemptToShowDashboard so that the chain of fades stops once the home screen is
     * on its way.
     */
    protected boolean mContinueAnimation = true;
    private AsyncTask<Void, Void, Void> waiter;
    private TextView tvNoNetwork;
    /**
     * Set when the settings carry a kill-switch message; it stops the move to the home screen and
     * the progress dialog.
     */
    private AtomicBoolean killed = new AtomicBoolean(false);
    /**
     * Set when the settings request could not be sent; it keeps the progress dialog from
     * appearing.
     */
    private AtomicBoolean noNetwork = new AtomicBoolean(false);

    /**
     * Marker object to done flag, one entry per startup request; it is concurrent because the
     * waiter reads it off the main thread while callbacks write it.
     */
    private Map<Object, Boolean> requestsCompleteMap = new ConcurrentHashMap<Object, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start Crashlytics for the Splash Screen so we can report issues that happen here
        Crashlytics.start(this);

        // The layout has to be set before animateImageViews and findViewById look up the views.
        setContentView(R.layout.activity_splash);


        //keep orientation in portrait unless told otherwise
        if(!SoltanorSettings.ALLOW_LANDSCAPE_ORIENTATION) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        tvNoNetwork = (TextView) findViewById(R.id.tv_no_network);

        animateImageViews();
        attemptLogin();
        getMobileAppSettings();

        waiter = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                VolleyUtil.awaitRequestsCompletion(requestsCompleteMap);
                Log.i(TAG, "All requests complete");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If the kill switch fired, the activity stays on its dialog rather than moving
                // on.
                if(!killed.get()){
                    attemptToShowDashboard();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // send screen to GA
        AnalyticsUtil.sendScreen(this, getResources().getString(R.string.screen_app_launch));
    }

    private void animateImageViews() {
        mRandom = new Random();

        // Set up our image views
        mViews = new ArrayList<>();
        // 21 views in total are listed; at 500 ms each, run one after another, the fades take
        // about 10.5 seconds if the requests have not finished first.
        mViews.add(findViewById(R.id.iv_11));
        mViews.add(findViewById(R.id.iv_12));
        mViews.add(findViewById(R.id.iv_13));
        mViews.add(findViewById(R.id.iv_14));

        mViews.add(findViewById(R.id.iv_21));
        mViews.add(findViewById(R.id.iv_22));
        mViews.add(findViewById(R.id.iv_23));
        mViews.add(findViewById(R.id.iv_24));

        mViews.add(findViewById(R.id.iv_31));
        mViews.add(findViewById(R.id.iv_32));

        mViews.add(findViewById(R.id.iv_41));
        mViews.add(findViewById(R.id.iv_42));

        mViews.add(findViewById(R.id.iv_51));
        mViews.add(findViewById(R.id.iv_52));
        mViews.add(findViewById(R.id.iv_53));

        mViews.add(findViewById(R.id.iv_61));
        mViews.add(findViewById(R.id.iv_62));
        mViews.add(findViewById(R.id.iv_63));

        mViews.add(findViewById(R.id.iv_71));
        mViews.add(findViewById(R.id.iv_72));
        mViews.add(findViewById(R.id.iv_73));


        // Start animation
        startNewAnimation(getRandomPosition());
    }

    private void attemptLogin() {
        // Check/Create credentials based on saved preferences
        final SharedPreferences prefs = getSharedPreferences("SoltanorSettings", MODE_PRIVATE);
        // Staying signed in defaults to true when the preference has never been saved.
        final boolean keepSignedIn = prefs.getBoolean("KEY_PREF_KEEP_SIGNED_IN", true);
        // A new sign-in is tried only for a user who has signed in before, shown by a stored
        // client id, and chose to stay signed in; otherwise no key is added and the waiter does
        // not wait on sign-in.
        if (CredentialUtils.getClientId(this) != null && keepSignedIn) {
            String username = prefs.getString("KEY_PREF_USERNAME", null);
            String password = prefs.getString("KEY_PREF_PASSWORD", null);
            // Username and password come straight from preferences and may be null if they were
            // never stored.
            final SignInParams params = new SignInParams(username, password);

            // create a marker object for making sure the request completes before moving on
            final Object signinRequestCompleteKey = new Object();
            // mark the request as incomplete
            requestsCompleteMap.put(signinRequestCompleteKey, Boolean.FALSE);

            // send the actual request to sign in and wait for the result
            SignInRequest request = SignInRequest.create(params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    // Saves the fresh credentials together with the keep-signed-in choice.
                    CredentialUtils.storeClientCredentials(getApplicationContext(), response, username, password, keepSignedIn);
                    // mark the request as complete
                    requestsCompleteMap.put(signinRequestCompleteKey, Boolean.TRUE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError errorResponse) {
                    Log.d(TAG, errorResponse.toString());
                    // A failed re-login clears the stored credentials, so the user is signed out
                    // at the home screen.
                    CredentialUtils.logout(getApplicationContext());
                    // mark the request as complete even though there was an error
                    requestsCompleteMap.put(signinRequestCompleteKey, Boolean.TRUE);
                }
            }, TAG);

            SoltanorApplication.sendRequest(this, request);
        }
    }

    private void getMobileAppSettings() {
        // create request parameters
        String versionCode;
        try {
            // The version name, not the numeric version code, is what is sent with the settings
            // request.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            final GetSettingsByDeviceAndAppParams params = new GetSettingsByDeviceAndAppParams(versionCode);

            final Object appSettingsCompleteKey = new Object();
            // mark the request as incomplete
            requestsCompleteMap.put(appSettingsCompleteKey, Boolean.FALSE);

            // send the request for the app settings and wait for the result
            GetSettingsByDeviceAndAppRequest request = new GetSettingsByDeviceAndAppRequest(params, new GetSettingsByDeviceAndAppListener() {
                @Override
                public void onGetSettingsByDeviceAndAppResponse(GetSettingsByDeviceAndAppResponse response) {
                    Log.d(TAG, response.toString());
                    AppSettings appSettings = response.getAppSettings();
                    Log.d(TAG, appSettings.toString());
                    // save in database
                    SoltanorDbHelper db = SoltanorDbHelper.getInstance(SplashActivity.this);
                    // The settings are kept in the database, where other screens read them through
                    // getAppSettings.
                    db.updateAppSettings(appSettings);

                    /** CUSTOM CACHING ENABLED **/
                    VolleyUtil.customCachingEnabled = appSettings.getCustomCachingEnabledBoolean();

                    // Any non-blank message turns the app off remotely.
                    if(!StringUtils.isBlank(appSettings.getKillSwitchMessage())) {
                        killed.set(true);
                        DialogFragment killSwitchFragment = (DialogFragment)
                                getFragmentManager().findFragmentByTag("kill_switch");
                        //get the fragment and show if it isn't already visible
                        if (killSwitchFragment == null) {
                            killSwitchFragment = new KillSwitchDialogFragment();
                            // The tag lookup stops a second kill-switch dialog from being stacked.
                            killSwitchFragment.show(getFragmentManager(), "kill_switch");
                        }
                    }

                    // mark the request as complete
                     requestsCompleteMap.put(appSettingsCompleteKey, Boolean.TRUE);
                }

                @Override
                public void onGetSettingsByDeviceAndAppErrorResponse(VolleyError error) {
                    Log.e(TAG, "Failed to load app settings! " + VolleyUtil.parseErrorMessages(error));
                    // mark the request as complete even though there was an error
                    requestsCompleteMap.put(appSettingsCompleteKey, Boolean.TRUE);
                }
            }, TAG);

            // never cache app settings
            request.setShouldCache(false);

            boolean requestSent = SoltanorApplication.sendRequest(this, request);
            // When the request was not sent, its key stays FALSE in the map and the no-network
            // message is shown.
            if(!requestSent){
                noNetwork.set(Boolean.TRUE);
                tvNoNetwork.setVisibility(View.VISIBLE);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // On this path no key is added, so the waiter does not wait for settings.
            Log.e(TAG, "Failed to get version for pulling the remote settings! Remote settings will not be loaded!" + e.toString());
        }


    }

    private void startNewAnimation(final int position) {
        // The view is captured so the same instance can be removed when its fade ends.
        final View view = mViews.get(position);
        int animationDuration = ANIMATION_DURATION + (DEBUG? DEV_ANIMATION_DURATION : 0);
        view.animate()
                .alpha(ANIMATION_TO_ALPHA)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removed whether or not the chain goes on, so getRandomPosition only
                        // picks views that have not faded yet.
                        mViews.remove(view);
                        if (mContinueAnimation) {
                            // The emptiness check comes first because nextInt would throw on a
                            // size of zero.
                            if (!mViews.isEmpty()) {
                                startNewAnimation(getRandomPosition());
                            } else if(!killed.get() && !noNetwork.get())  {
                                // when we run out of views to replace, always put up the progress dialog
                                //get the fragment manager
                                DialogFragment splashProgressFragment = (DialogFragment)
                                        getFragmentManager().findFragmentByTag("splash_progress");
                                //get the fragment and show if it isn't already visible
                                if (splashProgressFragment == null) {
                                    splashProgressFragment = new SplashProgressDialogFragment();
                                    FragmentManager fm = getFragmentManager();
                                    try {
                                        fm.beginTransaction()
                                                .add(splashProgressFragment, "splash_progress")
                                                .commitAllowingStateLoss();
                                    } catch(IllegalStateException e) {
                                        Log.e(TAG, e.toString());
                                    }
                                }
                            }
                        }

                    }
                });
    }

    private int getRandomPosition() {
        // Returns an index from 0 to size minus 1; callers make sure the list is not empty.
        return mRandom.nextInt(mViews.size());
    }

    private void attemptToShowDashboard() {

        mContinueAnimation = false;
        for (View view : mViews) {
            // Views that have not faded jump to the faded level so the screen looks finished.
            view.setAlpha(ANIMATION_TO_ALPHA);
        }
        int postDelayedDuration = (DEBUG? 1 : SPLASH_WAIT_DURATION);
        DialogFragment splashProgressFragment = (DialogFragment)
                getFragmentManager().findFragmentByTag("splash_progress");
        //dismiss the progress dialog if it is showing
        if (splashProgressFragment != null) {
            splashProgressFragment.dismiss();
            // When a progress dialog was already showing, the user has waited long enough, so the
            // 500 ms pause is skipped.
            postDelayedDuration = 0;
        }

        //delay before moving on to the home screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                // With CLEAR_TOP, any HomeActivity already on the back stack is reused and the
                // activities above it are cleared; finish() keeps the splash out of the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, postDelayedDuration);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both startup requests so their callbacks do not touch an activity that is being
        // destroyed.
        SoltanorApplication.mRequestQueue.cancelAll(TAG);
        if(waiter != null && !waiter.isCancelled() && !waiter.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // Passing true interrupts the waiting thread, so it stops blocking once the activity
            // is gone.
            waiter.cancel(true);
        }
    }

    @Override
    public void forceUpdateDeclined() {
        // if the user chooses not to update the app we should kill the activity
        finish();
    }
    @Override
    public void killSwitchActivated() {
        // the app is disabled remotely, so close the activity
        finish();
    }
}
