/*
 * Registers a new account from a Facebook login. Once the activity is created, it sets the action
 * bar title and opens or reuses the active Facebook session. When the session is open, a Graph
 * "me" request stores the Facebook user id and shows the ready state, and failures show the error
 * state. Submit packs that id, the client ID from the arguments and the typed fields into a
 * registration request tagged with TAG, which onPause uses to cancel pending requests. Success
 * stores the Facebook credentials and shows the account confirmation screen, while an error shows
 * the parsed message and sends an analytics event.
 */
package com.soltanor.bpht.registration;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsEvent;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.base.TypefaceSpan;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.dotcom.register.FacebookRegisterNewUserListener;
import com.soltanor.bpht.library.dotcom.register.FacebookRegisterNewUserParams;
import com.soltanor.bpht.library.dotcom.register.FacebookRegisterNewUserRequest;
import com.soltanor.bpht.library.dotcom.register.FacebookRegisterNewUserResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.utils.Log;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class FacebookRegistrationCard extends CardFragment implements FacebookRegisterNewUserListener {

    /**
     * Serves both as the log tag and as the Volley request tag that onPause cancels by.
     */
    public static final String TAG = FacebookRegistrationCard.class.getSimpleName();
    public static final String KEY_ARG_CLIENT_ID = "KEY_ARG_CLIENT_ID";

    private EditText mEmailEdit;
    private EditText mFirstNameEdit;
    private EditText mLastNameEdit;
    private CheckBox mOptInCheckbox;
    private RelativeLayout mSubmitButton;

    /**
     * Set only by a successful Graph "me" response and null until then; it is sent with the
     * registration and later stored as the credential.
     */
    private String mFacebookUserID;
    private String mClientID;

    public FacebookRegistrationCard() {
        super(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so this card has to be created with a bundle; a bundle
        // without KEY_ARG_CLIENT_ID gives a null client ID.
        mClientID = getArguments().getString(KEY_ARG_CLIENT_ID);
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_registration_facebook, container, false);
        // getViews binds the fields that initViews then uses for showLoadingState and the click
        // listeners, so this order is required.
        getViews(view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SpannableString s = new SpannableString(getString(R.string.registration_facebook_title));
        s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().getActionBar().setTitle(s);
        
        // Runs after the activity exists, because opening the session and any login UI need it.
        connectToFacebook();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity's result to the Facebook session so it can finish opening and
        // call the status callback.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /*
     * If there's no active Facebook session, one will be opened.
     */
    private void connectToFacebook() {

        // allowLoginUI is true, so the login UI may be shown. The status callback runs on session
        // state changes, and each call with an open session issues a new "me" request.
        Session session = Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    Log.d(TAG, "facebook making a new me request.");

                        final Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                                Log.e(TAG, "facebook response: " + response);
                                //user iD
                                if (response != null && response.getGraphObject() != null) {
                                    // The "id" property of the returned graph object is the
                                    // Facebook user id used for registration and credentials.
                                    mFacebookUserID = (String) response.getGraphObject().getProperty("id");
                                    showReadyState();
                                }
                                else {
                                    // A null response and a response without a graph object both
                                    // land here; the error detail is logged only when the response
                                    // carries one.
                                    showErrorState("Facebook Connect did not work.");
                                    if (response != null && response.getError() != null) {
                                        Log.e(TAG, "Facebook Error response: " + response.getError().getErrorMessage());
                                    }
                                }
                            }
                        });

                        request.executeAsync();

                } else {
                    Log.e(TAG, "facebook session not open");
                    // Only a failed login shows the error state; other states that are not open
                    // just log and wait for a later callback.
                    if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
                        showErrorState("Facebook Connect did not work.");
                    }
                }
            }
        });

        // Logging only; the status callback drives every UI change.
        if (session.isClosed() || !session.isOpened()) {
            Log.e(TAG, "session is closed or not open.");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops registration requests still queued under TAG so their handlers are not delivered
        // after the card leaves the foreground.
        SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
    }

    private void getViews(View view) {
        // The state animator, error text and retry button are fields inherited rather than
        // declared here, bound for the card state methods.
        mCardStateAnimator = (ViewAnimator) view.findViewById(R.id.animator_card_state);
        mErrorStateTextView = (CustomTextView) view.findViewById(R.id.tv_card_error_state);
        mRetryButton = (CustomButton) view.findViewById(R.id.btn_network_retry);
        mEmailEdit = (EditText) view.findViewById(R.id.et_email);
        mFirstNameEdit = (EditText) view.findViewById(R.id.et_first_name);
        mLastNameEdit = (EditText) view.findViewById(R.id.et_last_name);
        mOptInCheckbox = (CheckBox) view.findViewById(R.id.cb_opt_in);
        mSubmitButton = (RelativeLayout) view.findViewById(R.id.layout_btn_submit);
    }

    private void initViews() {
        // Stays in loading until the Facebook "me" request reports back.
        showLoadingState();

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read as typed at the moment of the click; nothing checks them here.
                String email = mEmailEdit.getText().toString();
                String firstName = mFirstNameEdit.getText().toString();
                String lastName = mLastNameEdit.getText().toString();
                boolean optIn = mOptInCheckbox.isChecked();

                FacebookRegisterNewUserParams params = new FacebookRegisterNewUserParams(
                    mFacebookUserID, mClientID, email, firstName, lastName, optIn);

                FacebookRegisterNewUserRequest request =
                    new FacebookRegisterNewUserRequest(params, FacebookRegistrationCard.this, TAG);
                // Caching is off so every submit goes to the network.
                request.setShouldCache(false);
                boolean isConnected = SoltanorApplication
                        .sendRequest(getActivity(), request);
                // sendRequest returns false when there is no connection. The error state then
                // replaces the form, and Retry reconnects to Facebook instead of resubmitting.
                if (!isConnected) {
                    showErrorState(getString(R.string.error_no_active_connection));
                }

            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingState();
                connectToFacebook();
            }
        });

    }

    @Override
    public void onFacebookRegisterNewUserResponse(FacebookRegisterNewUserResponse response) {
        // Saves the Facebook id as the stored credential before leaving this card.
        CredentialUtils.storeFacebookCredentials(getActivity(), mFacebookUserID);
        Fragment fragment = new AccountConfirmationFragment();
        Bundle bundle = new Bundle();
        // Tells the confirmation screen that this account came from Facebook.
        bundle.putBoolean("KEY_ARG_IS_FACEBOOK_REGISTRATION", true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        // The replace is not added to the back stack, so back does not return to this card.
        fragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit();
    }

    @Override
    public void onFacebookRegisterNewUserErrorResponse(VolleyError error) {
        // This parsed message is shown, logged, and parsed again as the analytics label.
        String errorString = VolleyUtil.parseErrorMessages(error);
        Log.e(TAG, "Facebook error: " + errorString);
        showErrorState(errorString);
        AnalyticsEvent e = new AnalyticsEvent(getString(R.string.category_create_account),
                getString(R.string.action_error), VolleyUtil.parseErrorMessages(error));
        AnalyticsUtil.sendEvent(getActivity(), e);
    }

}
