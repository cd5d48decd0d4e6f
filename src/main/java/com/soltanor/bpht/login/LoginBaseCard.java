/*
 * Abstract login card shared by concrete login fragments. setupView wires the sign-up,
 * username/password and Facebook buttons to an inflated layout and prefills saved credentials, so
 * a subclass must call it before any click or callback touches the switcher or checkbox. Both
 * login paths end in sendLoginRequest, which queues a sign-in request tagged with this class's
 * TAG. Success stores credentials, opens home and sends analytics, while failure shows a dialog or
 * toast and sends an error event. onPause cancels requests under that tag, and the Facebook path
 * runs through the Session callback call, which fetches the user id before sending.
 */
package com.soltanor.bpht.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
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
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;
import com.soltanor.bpht.library.dotcom.authentication.SignInResponse;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.registration.RegistrationActivity;
import com.soltanor.bpht.utils.Log;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public abstract class LoginBaseCard extends CardFragment implements Session.StatusCallback {

	public static final String							TAG	= LoginBaseCard.class.getSimpleName();
	private ViewSwitcher									mContentViewSwitcher;
	private CheckBox											mKeepSignedInCheckBox;

	public LoginBaseCard() {
		super(1);
	}

	protected void setupView(View view) {
		mContentViewSwitcher = (ViewSwitcher) view.findViewById(R.id.layout_login_button);
		CustomTextView signUpButton = (CustomTextView) view.findViewById(R.id.tv_sign_up);
		RelativeLayout loginButton = (RelativeLayout) view.findViewById(R.id.layout_btn_login);
		RelativeLayout facebookButton = (RelativeLayout) view.findViewById(R.id.layout_btn_facebook);
		final EditText usernameEditText = (EditText) view.findViewById(R.id.et_username);
		final EditText passwordEditText = (EditText) view.findViewById(R.id.et_password);
		mKeepSignedInCheckBox = (CheckBox) view.findViewById(R.id.cb_keep_signed_in);

		signUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), RegistrationActivity.class);
				startActivity(i);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switcher is advanced before sending, so the form changes state at once. The
				// failure handlers call showPrevious to undo this, and the Facebook path never
				// advances it.
				mContentViewSwitcher.showNext();
				String username = usernameEditText.getText().toString();
				String password = passwordEditText.getText().toString();
				boolean keepSignedIn = mKeepSignedInCheckBox.isChecked();

				sendLoginRequest(username, password, keepSignedIn, false);
			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Use facebook session if stored. Otherwise re-connect to facebook
				String facebookUsername = CredentialUtils.getFacebookUsername(getActivity());
				// A stored Facebook username skips the SDK round trip and signs in directly, with
				// a fixed literal password and fromFacebook set.
				if (StringUtils.isNotEmpty(facebookUsername)) {
					boolean keepSignedIn = mKeepSignedInCheckBox.isChecked();
					sendLoginRequest(facebookUsername, "nothing", keepSignedIn, true);
				}
				else {
					// The session opens with the login UI allowed and this card as callback, so
					// call() runs on each session state change. A closed or unopened session here
					// is only logged.
					Session session = Session.openActiveSession(getActivity(), true, LoginBaseCard.this);
					if (session.isClosed() || !session.isOpened()) {
						Log.d(TAG, "session is closed or not open.");
					}
				}
			}
		});

		// Mode 0 is Context.MODE_PRIVATE. Keep-signed-in defaults to true when it was never saved.
		SharedPreferences prefs = getActivity().getSharedPreferences("SoltanorSettings", 0);
		boolean keepSignedOn = prefs.getBoolean("KEY_PREF_KEEP_SIGNED_IN", true);
		mKeepSignedInCheckBox.setChecked(keepSignedOn);
		if (keepSignedOn) {
			String username = prefs.getString("KEY_PREF_USERNAME", null);
			// Only names without the facebook- prefix are prefilled, since that prefix marks a
			// Facebook sign-in elsewhere in this class. The && keeps startsWith from running on a
			// blank name.
			if (!StringUtils.isBlank(username) && !username.startsWith("facebook-")) {
				usernameEditText.setText(username);
				String password = prefs.getString("KEY_PREF_PASSWORD", null);
				passwordEditText.setText(password);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the active Facebook session, so a login UI started by
		// openActiveSession can finish and trigger call().
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	/**
	 * fromFacebook decides the error handling: the Facebook path offers registration and never
	 * steps the switcher back, while the form path reads the error body. The request tag is
	 * LoginBaseCard's TAG even when a subclass declares its own.
	 */
	private void sendLoginRequest(final String username, final String password, final boolean keepSignedIn,
					final boolean fromFacebook) {
		SignInParams params = new SignInParams(username, password);

		SignInRequest request = SignInRequest.create(params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The response carries credentials, so its content is not logged
				Log.d(TAG, "sign in response received");

				// Store client credentials
				boolean successful = CredentialUtils.storeClientCredentials(getActivity(), response, username, password,
								keepSignedIn);
				// A false result from storeClientCredentials is handled like a server failure: a
				// toast is shown, and the switcher is restored for form logins.
				if (successful) {
					// Launch next screen
					Intent openHomeIntent = new Intent(getActivity(), HomeActivity.class);
					openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(openHomeIntent);

					// Analytics
					AnalyticsEvent successfulLoginEvent;
					// The action comes from the username prefix, not from fromFacebook. For
					// example, facebook-123 is recorded under the Facebook action and user1 under
					// the username action.
					if (username.startsWith("facebook-")) {
						successfulLoginEvent = new AnalyticsEvent(getString(R.string.category_login),
										getString(R.string.action_facebook),
										getString(R.string.label_successful_login));
					}
					else {
						successfulLoginEvent = new AnalyticsEvent(getString(R.string.category_login),
										getString(R.string.action_username), getString(R.string.label_successful_login));
					}

					AnalyticsUtil.sendEvent(getActivity(), successfulLoginEvent);

					Resources resources = getActivity().getResources();
					// The raw JSON is parsed a second time into SignInResponse only to read the
					// client id, which is sent as the logged-in dimension.
					SignInResponse signInResponse = GsonFactory.createGson().fromJson(response.toString(),
									SignInResponse.class);
					AnalyticsUtil.sendDimension(getActivity(), resources.getInteger(R.integer.dimension_logged_in_id_index), signInResponse.getClientId());
				}
				else if (getActivity() != null) {
					Toast.makeText(getActivity(), "Login is not currently working.", Toast.LENGTH_SHORT).show();
					if (!fromFacebook) {
						mContentViewSwitcher.showPrevious();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError errorResponse) {
				// On the Facebook path, any error, whatever its body, is answered with a prompt to
				// register.
				if (fromFacebook) {
					new AlertDialog.Builder(getActivity()).setTitle("Sign Up for My Pawtrail")
									.setCancelable(true)
									.setMessage(getString(R.string.facebook_login_fail_signup_msg))
									.setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(getActivity(), RegistrationActivity.class));
										}
									})
									.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.create()
									.show();

				}
				else {
					try {

						// A null networkResponse, or a body without ErrorCode, throws inside this
						// try and ends in the generic toast instead of either message.
						SignInErrorResponse errorResponseMap = GsonFactory.createGson().fromJson(new String(errorResponse.networkResponse.data),
							SignInErrorResponse.class);

						// Only the exact locked-out code gets the call dialog. Every other parsed
						// code is reported as a username and password mismatch.
						if (errorResponseMap.ErrorCode.equals(SignInErrorResponse.LOCKED_OUT)) {

							new AlertDialog.Builder(getActivity()).setTitle("Oops!").setCancelable(true)
								.setMessage("You've made too many invalid login attempts. Please contact our Web Support Team for assistance.")
								.setPositiveButton("Call Us", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_DIAL);
									// ACTION_DIAL opens the dialer with the number filled in, and
									// the user still places the call.
									intent.setData(Uri.parse("tel:5550100000"));
									startActivity(intent);

									// Analytics
									AnalyticsEvent clickFindHospitalEvent = new AnalyticsEvent(getString(R.string.category_click_to_call),
										getString(R.string.action_call),
										"5550100000");
									AnalyticsUtil.sendEvent(getActivity(), clickFindHospitalEvent);
								}
							}).setNegativeButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
						} else {

							if (getActivity() != null) {
								Toast.makeText(getActivity(), "Your username and password don't match. Please try again.", Toast.LENGTH_SHORT).show();
							}
						}

					}
					catch (Exception e) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "Login is not currently working.", Toast.LENGTH_SHORT).show();
						}
					}

					Log.d(TAG, errorResponse.toString());
					// Runs right after the dialog, toast or caught exception alike and returns the
					// form for another try. The dialog's buttons act later.
					mContentViewSwitcher.showPrevious();
				}

				// Analytics
				AnalyticsEvent unsuccessfulLoginEvent = new AnalyticsEvent(getString(R.string.category_login),
								getString(R.string.action_error), VolleyUtil.parseErrorMessages(errorResponse));
				// Sent on both paths. The label is the text from VolleyUtil.parseErrorMessages,
				// which parses the same error body again.
				AnalyticsUtil.sendEvent(getActivity(), unsuccessfulLoginEvent);
			}

		}, TAG);

		// Uses the tag passed to create above, which is the one onPause cancels by.
		SoltanorApplication.sendRequest(getActivity(), request);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelled requests deliver no callbacks, so nothing touches the view or starts
		// activities while the card is paused. A form login cancelled this way leaves the switcher
		// advanced.
		SoltanorApplication.mRequestQueue.cancelAll(TAG);
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Runs for every Facebook session state change. Only an opened session goes on to the /me
		// request.
		if (session.isOpened()) {
			// make request to the /me API
			Log.d(TAG, "facebook making a new me request.");
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, com.facebook.Response response) {
					Log.d(TAG, "facebook response: " + response);
					// check for errors
					if (response.getGraphObject() == null) {
						// A missing graph object means the /me call failed. The card then does
						// nothing further, and the user sees no message.
						return;
					}
					String facebookUserName = (String) response.getGraphObject().getProperty("id");
					Log.d(TAG, "facebook id: " + facebookUserName);
							// The name sent is the one read back through getFacebookUsername, not
							// the raw id. Nothing is sent if storing it fails.
							boolean successful = CredentialUtils.storeFacebookCredentials(getActivity(),
										facebookUserName);
							if (successful) {
								boolean keepSignedIn = mKeepSignedInCheckBox.isChecked();
								sendLoginRequest(
										CredentialUtils.getFacebookUsername(getActivity()),
										"nothing", keepSignedIn, true);

					}

				}
			});

			// Runs the /me request off the calling thread, and onCompleted above receives its
			// result.
			request.executeAsync();

		}
		else {
			Log.d(TAG, "facebook session not open");
		}
	}

}
