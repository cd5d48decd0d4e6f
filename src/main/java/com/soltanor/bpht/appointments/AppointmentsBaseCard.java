package com.soltanor.bpht.appointments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.CardFragment;
import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CustomButton;
import com.soltanor.bpht.base.CustomTextView;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientListener;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientParams;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientRequest;
import com.soltanor.bpht.library.petware.appointments.FindFutureAppointmentsForClientResponse;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.pets.AppointmentLocationWrapper;
import com.soltanor.bpht.utils.ApptUtil;
import com.soltanor.bpht.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses call setupView with their inflated card. The list shows stored future appointments
 * first, then replaces them with the server's.
 */
public abstract class AppointmentsBaseCard extends CardFragment implements FindFutureAppointmentsForClientListener {
	public static final String TAG = AppointmentsBaseCard.class.getSimpleName();

	protected SharedPreferences prefs;

	/** The list of appointments to be displayed */
	protected List<AppointmentLocationWrapper> mAppointmentItems;
	/** The Adapter that binds appointment info to the view */
	protected AppointmentsListAdapter mAdapter;

	public AppointmentsBaseCard() {
		super(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels pending requests tagged with TAG, so no response reaches a paused card.
		SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
	}

	/**
	 * Sets up the card view, it's listeners, and actions.
	 * 
	 * @param v
	 *            The card view to be set up.
	 */
	protected void setupView(View v) {
		mCardStateAnimator = (ViewAnimator) v.findViewById(R.id.animator_card_state);
		mErrorStateTextView = (CustomTextView) v.findViewById(R.id.tv_card_error_state);
		mRetryButton = (CustomButton) v.findViewById(R.id.btn_network_retry);

		// show the loading state
		showLoadingState();

		ListView appointmentsListView = (ListView) v.findViewById(R.id.list_appointments);
		// The adapter starts empty and is filled from the database below.
		mAdapter = new AppointmentsListAdapter(v.getContext(), new ArrayList<AppointmentLocationWrapper>());

		appointmentsListView.setAdapter(mAdapter);

		// inflate the empty view
		View emptyAppointmentView = LayoutInflater.from(v.getContext()).inflate(R.layout.empty_view_no_appointments, null);
		
		// hide the empty view, so it isn't shown initially
		emptyAppointmentView.setVisibility(View.GONE);
		
		// add the view, in case we're already showing it outside the effect of the ListView
		((ViewGroup) appointmentsListView.getParent()).addView(emptyAppointmentView);

		// wire the view up with the list view
		appointmentsListView.setEmptyView(emptyAppointmentView);

		// load and update from the database
		SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(getActivity());
		List<Appointment> appointments = dbHelper.getFutureAppointments();
		// Stored appointments show at once. The request at the end of this method refreshes them.
		mAdapter.update(appointments);

		// set a callback to retry on click when in error state
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingState();
				// v is the retry button and is used only for its context.
				updateFutureAppointments(v.getContext());
			}
		});

		updateFutureAppointments(v.getContext());
	}

	protected void updateFutureAppointments(Context context) {
		// The token and client ID are null if never stored and are passed on as they are.
		prefs = context.getSharedPreferences("SoltanorSettings", Context.MODE_PRIVATE);
		String strAuth = prefs.getString("KEY_PREF_AUTH_TOKEN", null);
		String strClientID = prefs.getString("KEY_PREF_CLIENT_ID", null);

		FindFutureAppointmentsForClientParams params = new FindFutureAppointmentsForClientParams(strAuth, strClientID);
		FindFutureAppointmentsForClientRequest request = new FindFutureAppointmentsForClientRequest(SoltanorDbHelper.getInstance(context).getAppSettings(), params, this, CredentialUtils.getToken(getActivity()), TAG);

		boolean requestSent = SoltanorApplication.sendRequest(context, request);
		// If the request is not sent, no callback will come, so the error state is shown here.
		if (!requestSent) {
			showErrorState(getString(R.string.error_no_active_connection));
		}
	}

	/**
	 * Triggered when the future appointments response is retrieved
	 */
	@Override
	public void onFindFutureAppointmentsForClientResponse(FindFutureAppointmentsForClientResponse response) {
		Log.d(TAG, response.toString());

		// filter out the non-displayable appts
		List<Appointment> appointments = ApptUtil.filterShowableAppointments(getActivity(), response.getAppointments());

		// store them in the DB
		SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(getActivity());
		dbHelper.saveFutureAppointments(appointments);

		// get them in order
		mAdapter.update(dbHelper.getFutureAppointments());

		showReadyState();
	}

	@Override
	public void onStop() {
		super.onStop();
		SoltanorLibraryApplication.mRequestQueue.cancelAll(TAG);
	}

	/**
	 * Triggered when the future appointments request fails
	 */
	@Override
	public void onFindFutureAppointmentsForClientErrorResponse(VolleyError error) {
		Log.d(TAG, error.toString());
		showErrorState(getString(R.string.error_server_communication));
	}
}
