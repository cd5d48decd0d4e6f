/*
 * Shows the screen that confirms a new account: it inflates the layout, clears stored credentials,
 * sets a custom-typeface action bar title, and sends one analytics event plus a screen view. The
 * event's action depends on a boolean argument marking a Facebook registration. The continue
 * button opens the home activity at a fixed nav position.
 */
package com.soltanor.bpht.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.SoltanorFragment;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;

public class AccountConfirmationFragment extends SoltanorFragment {

    /**
     * Boolean argument read in onCreateView to pick the analytics action; callers should use this
     * constant rather than retyping the key.
     */
    public static final String KEY_ARG_WAS_FACEBOOK_REGISTRATION = "KEY_ARG_IS_FACEBOOK_REGISTRATION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account_confirmation, container, false);

        // Clear stored credentials.
        CredentialUtils.clearCredentials(getActivity());

        // Continue button which starts the home activity.
        RelativeLayout btnContinue = (RelativeLayout) view.findViewById(R.id.layout_btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Open the home activity.
                Intent openHomeIntent = new Intent(getActivity(), HomeActivity.class);
                // Create bundle with the nav position to be opened.
                Bundle extras = new Bundle();
                // The extra key is a string literal, so the home activity must read exactly this
                // string; 2 is the nav position to open.
                extras.putInt("KEY_OPEN_NAV_POSITION", 2);
                openHomeIntent.putExtras(extras);
                // If the home activity is already in the task, the activities above it, such as
                // this flow, are removed instead of a new copy being stacked on top.
                openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openHomeIntent);
            }
        });

        // Set action bar title.
        SpannableString title = new SpannableString(getString(R.string.account_confirmation_title));
        // The span covers indexes 0 to length, so the whole title gets the typeface.
        title.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(title);

        // Send app analytics event.
        Bundle args = getArguments();
        AnalyticsEvent analyticsEvent;
        // A null argument bundle and a missing key both count as false, so the step-four event is
        // the default.
        if (args != null && args.getBoolean(KEY_ARG_WAS_FACEBOOK_REGISTRATION, false)) {

            analyticsEvent = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_facebook), getString(R.string.label_account_created));
        }
        else {

            analyticsEvent = new AnalyticsEvent(getString(R.string.category_create_account), getString(R.string.action_step_four), getString(R.string.label_account_created));
        }
        AnalyticsUtil.sendEvent(getActivity(), analyticsEvent);

        // Send screen tracking.
        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_account_created));
        return view;
    }

}
