package com.soltanor.bpht.appointments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.library.model.AppointmentRequest;
import com.soltanor.bpht.utils.Log;

/**
 * Hosts an AppointmentRequestSuccessCard and forwards the request it was started with.
 */
public class AppointmentRequestSuccessActivity extends SoltanorNavigationActivity {
	
	public static final String KEY_PARAM_APPOINTMENT = "KEY_PARAM_APPOINTMENT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get the previous appointment request info
		AppointmentRequest appt = (AppointmentRequest) getIntent().getSerializableExtra(KEY_PARAM_APPOINTMENT);

		// set the default action bar color
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.green_secondary)));
		
		// update the action bar color, if necessary
		try {
			// With no extras, getExtras() is null and this line throws. The catch keeps the green
			// default set above.
			int actionBarColor = getIntent().getExtras().getInt(AppointmentRequestActivity.KEY_ARG_ACTION_BAR_COLOR, AppointmentRequestActivity.ACTION_BAR_COLOR_DEFAULT);
			getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(actionBarColor)));
		} catch (NullPointerException e) {
			Log.e(TAG, "No bundle attached for Appointment Success");
		}
		
		// create the fragment
		Fragment appointmentRequestSuccessCard = new AppointmentRequestSuccessCard();
		
		// pass the appointment request info 
		Bundle b = new Bundle();
		// The card reads the request back under this same key.
		b.putSerializable(KEY_PARAM_APPOINTMENT, appt);
		appointmentRequestSuccessCard.setArguments(b);
		
		// get the fragment (card) manager instance
		FragmentManager fm = getFragmentManager();

		// switch (attach) to a new fragment (card) and commit this transaction
		fm.beginTransaction().replace(R.id.content_frame, appointmentRequestSuccessCard).commit();
	}

}
