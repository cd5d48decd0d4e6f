/*
 * Shows the help card with two links: one opens ForgotPasswordActivity and the other opens
 * LoginActivity. On attach, the card restyles the host's action bar with the help title in the
 * MetaOT-Medium typeface and a blue_primary background. When its view is built, it wires both
 * links and reports the help screen to analytics. Neither link finishes the current activity, so
 * back returns to this card.
 */
package com.soltanor.bpht.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.login.LoginActivity;

public class HelpCard extends CardFragment {
    private static final String TAG = HelpCard.class.getSimpleName();
    private RelativeLayout rlReturnToLogin;

    /**
     * The order value is passed to CardFragment. The no-argument form supplies 0 and is the one
     * Android uses when it recreates the fragment.
     */
    public HelpCard(Integer order){
        super(order);
    }

    public HelpCard(){
        this(0);
    }

    @Override
	protected View doCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.card_help, container, false);

        setupView(rootView);

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_need_help));

		return rootView;
	}

    /**
     * Runs before doCreateView, so the action bar is restyled as soon as the card attaches, even
     * before its view exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Update Actionbar title
        SpannableString s = new SpannableString(getString(R.string.fragment_help));
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);
        activity.getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_primary)));
    }

    /**
     * Expects the inflated layout to contain tv_forgot_password and rl_return_to_login. If either
     * is missing, findViewById returns null and setting its listener throws.
     */
    protected void setupView(View view) {
        // ForgotPassword link.
        CustomTextView forgotPasswordTextView = (CustomTextView) view.findViewById(R.id.tv_forgot_password);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        rlReturnToLogin = (RelativeLayout) view.findViewById(R.id.rl_return_to_login);
        rlReturnToLogin.setOnClickListener(new View.OnClickListener() {
            // Starts LoginActivity on top of the current stack rather than returning to an earlier
            // login screen.
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
