/*
 * Collects a username or email, sends it to the forgot-password service, and moves on to the
 * success screen. A submit click clears any old error and hides the keyboard. A blank field then
 * shows an inline error; otherwise the ViewSwitcher flips to its other child and a tagged request
 * is queued. On success the response opens ForgotPasswordSuccessActivity and finishes this
 * activity; on failure the switcher flips back and a toast appears.
 */
package com.soltanor.bpht.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.dotcom.authentication.ForgotPasswordParams;
import com.soltanor.bpht.library.dotcom.authentication.ForgotPasswordRequest;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.utils.Log;

import org.json.JSONObject;

public class ForgotPasswordCard extends CardFragment {
    private static final String TAG = ForgotPasswordCard.class.getSimpleName();
    /**
     * Inline error text, cleared and hidden at the start of every submit.
     */
    private CustomTextView errorMessage;
    /**
     * Two-child switcher. Each showNext swaps which child is shown, so each forward flip on submit
     * must be matched by the flip in the error listener or the reset in onPause.
     */
    private ViewSwitcher mSubmitViewSwitcher;

    public ForgotPasswordCard() {
        super(0);

    }

    @Override
    public View doCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_forgot_password, container, false);

        mSubmitViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.vs_submit);
        errorMessage = (CustomTextView) rootView.findViewById(R.id.tv_error_message);

        RelativeLayout submitButton = (RelativeLayout)rootView.findViewById(R.id.layout_btn_submit);
        final EditText usernameEmailEditText = (EditText)rootView.findViewById(R.id.et_username_email);

        submitButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Before we make a request, set the visibility of the error message to none and text to empty string
                errorMessage.setText("");
                errorMessage.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameEmailEditText.getWindowToken(), 0);

                //check for empty fields before submitting request
                if (!StringUtils.isBlank(usernameEmailEditText.getText())) {
                    mSubmitViewSwitcher.showNext();
                    submitRequest(usernameEmailEditText);
                } else {
                    errorMessage.setText("Please enter a username!");
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }
        });

        AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_reset_password));
        return rootView;
    }

    private void submitRequest(EditText usernameEmailEditText) {
        String usernameEmail = usernameEmailEditText.getText().toString();

        ForgotPasswordParams params = new ForgotPasswordParams(usernameEmail);
        // The request carries TAG, so cancelAll(TAG) in onPause can find and cancel it.
        ForgotPasswordRequest request = ForgotPasswordRequest.create(params,  new ResponseSuccessListener(), new ResponseErrorListener(), TAG);
        SoltanorApplication.sendRequest(getActivity(), request);
        
        // The analytics event is sent when the request is queued, before any response, so it
        // counts submissions rather than successes.
        AnalyticsEvent ae = new AnalyticsEvent(getString(R.string.category_login), getString(R.string.action_reset_password), getString(R.string.label_reset_password_submitted));
        AnalyticsUtil.sendEvent(getActivity(), ae);
    }
    
    private class ResponseSuccessListener implements Response.Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			Log.d(TAG, response.toString());

			// The current activity is finished right after starting the success screen, so
			// pressing back from that screen skips the form.
			Intent intent = new Intent(getActivity(), ForgotPasswordSuccessActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}
    
    private class ResponseErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG, error.toString());

			// Should flip back switcher.
			mSubmitViewSwitcher.showNext();

			// The toast needs a live activity for its context and resources. If the fragment is
			// detached, only the log line and the switcher flip take effect.
			if (getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.forgot_password_request_failed_message), Toast.LENGTH_SHORT).show();
			}
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every request tagged with TAG, so neither listener runs after the card pauses.
        // The switcher is returned to its first child so the form can be submitted again.
        SoltanorApplication.mRequestQueue.cancelAll(TAG);
        mSubmitViewSwitcher.setDisplayedChild(0);
    }
}
