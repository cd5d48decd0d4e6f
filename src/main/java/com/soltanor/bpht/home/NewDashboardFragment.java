/*
 * Shows the dashboard buttons: it inflates one layout holding both a signed-in and a signed-out
 * panel, then shows the panel that matches the stored credentials and records the matching
 * analytics screen. All six buttons report to one onClick, which checks the sign-in state again
 * and maps the clicked id to an activity intent, adding a nav position extra for help and login. A
 * UserLocationListener is built with the view, then resumed and paused along with the fragment.
 */
package com.soltanor.bpht.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.event.UserLocationListener;
import com.soltanor.bpht.help.HelpActivity;
import com.soltanor.bpht.hospital2.HospitalDetailsActivity;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.login.LoginActivity;
import com.soltanor.bpht.pets.MyPetsActivity;

/**
 * {@link NewDashboardFragment} is the fragment for the Dashboard.
 * It shows one set of buttons for logged in users and another for logged out users.
 * It is displayed in {@see HomeActivity}.
 * @see HomeActivity
 */
public class NewDashboardFragment extends SoltanorFragment implements View.OnClickListener {

    public static final String TAG = NewDashboardFragment.class.getSimpleName();
    
	private View mRootView;
	private RelativeLayout mHelpButton;
	private RelativeLayout mLocationsAndAppointmentsButton;
	private RelativeLayout mLoginButton;
	private RelativeLayout mMyHospitalButton;
	private RelativeLayout mAppointmentsButton;
	private RelativeLayout mMyPetsButton;
    /**
     * Built in onCreateView, which runs before onResume, so it exists by the time resume and pause
     * are forwarded.
     */
    private UserLocationListener userLocationListener;

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = (View) inflater.inflate(R.layout.fragment_new_dashboard,
                container, false);
        RelativeLayout loggedInLayout = (RelativeLayout) mRootView
                .findViewById(R.id.layout_logged_in);
        RelativeLayout loggedOutLayout = (RelativeLayout) mRootView
                .findViewById(R.id.layout_logged_out);
        // Only one of the two panels is visible, and the screen name sent to analytics matches the
        // panel shown.
        if (CredentialUtils.isLoggedIn(getActivity())) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedOutLayout.setVisibility(View.GONE);
            AnalyticsUtil.sendScreen(
                    getActivity(),
                    getString(R.string.screen_home_logged_in)
            );
        } else {
            loggedInLayout.setVisibility(View.GONE);
            loggedOutLayout.setVisibility(View.VISIBLE);
            AnalyticsUtil.sendScreen(
                    getActivity(),
                    getString(R.string.screen_home_logged_out)
            );
        }


        this.userLocationListener = new UserLocationListener(getActivity());

        mHelpButton = (RelativeLayout) mRootView.findViewById(R.id.btn_help);
        mLocationsAndAppointmentsButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_locs_and_appts);
        mLoginButton = (RelativeLayout) mRootView.findViewById(R.id.btn_login);
        mHelpButton.setOnClickListener(this);
        mLocationsAndAppointmentsButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        mMyHospitalButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_my_hospital);
        mAppointmentsButton = (RelativeLayout) mRootView
                .findViewById(R.id.btn_appointments);
        mMyPetsButton = (RelativeLayout) mRootView.findViewById(R.id.btn_mypets);
        // Listeners go on all six buttons, whichever panel is visible, so onClick must check the
        // sign-in state again before acting.
        mMyHospitalButton.setOnClickListener(this);
        mAppointmentsButton.setOnClickListener(this);
        mMyPetsButton.setOnClickListener(this);

        return mRootView;
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // change action bar title and background
        activity.getActionBar().setTitle("");
        // onAttach runs before onCreateView, so the blank title and the colored bar are in place
        // before the dashboard first draws.
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_primary)));
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        userLocationListener.resume();
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        userLocationListener.pause();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Stays null when the clicked id has no case in the branch for the current sign-in state,
        // for example btn_help while signed in.
        Intent intent = null;
        Context context = v.getContext();
        Bundle args = new Bundle();

        if (CredentialUtils.isLoggedIn(getActivity())) {
            switch (v.getId()) {

            case R.id.btn_my_hospital:
                intent = new Intent(context, HospitalDetailsActivity.class);
                intent.putExtra("myHospital", true);
                break;
            case R.id.btn_appointments:
                intent = new Intent(context, AppointmentsActivity.class);
                break;
            case R.id.btn_mypets:
                intent = new Intent(context, MyPetsActivity.class);
                break;
            }
        } else {
            switch (v.getId()) {
            case R.id.btn_help:
                intent = new Intent(context, HelpActivity.class);
                // The help and login cases pass nav positions 4 and 2 to the target activity under
                // KEY_ARG_CURRENT_NAV_POSITION.
                args.putInt("KEY_ARG_CURRENT_NAV_POSITION", 4);
                AnalyticsEvent event = new AnalyticsEvent(
                        getString(R.string.category_login),
                        getString(R.string.action_need_help),
                        getString(R.string.label_need_help)
                );
                AnalyticsUtil.sendEvent(getActivity(), event);
                break;
            case R.id.btn_locs_and_appts:
                intent = new Intent(context, HospitalLocatorActivity2.class);
                break;

            case R.id.btn_login:
                intent = new Intent(context, LoginActivity.class);
                args.putInt("KEY_ARG_CURRENT_NAV_POSITION", 2);
                break;

            }
        }

        // args is only filled in cases that also create an intent, so putExtras is never reached
        // with a null intent.
        if (!args.isEmpty()) {
            intent.putExtras(args);
        }
        if (null != intent) {
            // Starts from the clicked view's context; a null intent means the click is ignored.
            context.startActivity(intent);
        }
    }

}
