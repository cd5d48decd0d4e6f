/*
 * Shows the list of future appointments. It adds a header to the list, then lets the base class
 * attach the adapter, show cached rows and start the network refresh. It also wires a button that
 * opens the appointment request screen. onAttach styles the action bar title and color.
 */
package com.soltanor.bpht.appointments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.analytics.AnalyticsUtil;
import com.soltanor.bpht.base.TypefaceSpan;

public class AppointmentsCard extends AppointmentsBaseCard {

	@Override
	public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.card_appointments, container, false);

		// setup list view
		ListView listView = (ListView) view.findViewById(R.id.list_appointments);
		View invisibleHeader = inflater.inflate(R.layout.header_confirmed_appts, null);
		// The header is added before setupView assigns the adapter, an order that older ListView
		// versions require; false makes the header unselectable.
		listView.addHeaderView(invisibleHeader, null, false);

		// set various listeners and such
		super.setupView(view);

		View requestApptButton = view.findViewById(R.id.btn_request_appt);
		requestApptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start AppointmentRequestActivity
				Intent requestApptIntent = new Intent(getActivity(), AppointmentRequestActivity.class);
				Bundle args = new Bundle();
				// Passes the default color explicitly; AppointmentRequestActivity also falls back
				// to this same color when the extra is absent.
				args.putInt(AppointmentRequestActivity.KEY_ARG_ACTION_BAR_COLOR, AppointmentRequestActivity.ACTION_BAR_COLOR_DEFAULT);
				requestApptIntent.putExtras(args);
				getActivity().startActivity(requestApptIntent);
			}
		});

		// Send screen to Analytics
		AnalyticsUtil.sendScreen(getActivity(), getString(R.string.screen_appointments));

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set the Action Bar custom font and color to match this screen
		SpannableString s = new SpannableString(getString(R.string.fragment_appointments));
		s.setSpan(new TypefaceSpan(getActivity(), "MetaOT-Medium.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.getActionBar().setTitle(s);
		// The green used here is the same resource as ACTION_BAR_COLOR_DEFAULT, so the request
		// screen keeps this screen's color.
		activity.getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.green_secondary)));
	}
}
