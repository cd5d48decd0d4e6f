package com.soltanor.bpht.appointments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;
import com.soltanor.bpht.utils.Log;

/**
 * Hosts an AppointmentRequestCard and colors the action bar from an optional intent extra.
 */
public class AppointmentRequestActivity extends SoltanorNavigationActivity {

	public static final String TAG = AppointmentRequestActivity.class.getSimpleName();
	
	/**
	 * The extra holds a color resource ID, not a color value; it is resolved with
	 * getResources().getColor.
	 */
	public static final String KEY_ARG_ACTION_BAR_COLOR = "KEY_ARG_ACTION_BAR_COLOR";
	public static final int ACTION_BAR_COLOR_MY_PETS = R.color.blue_tertiary;
	public static final int ACTION_BAR_COLOR_MAPS = R.color.orange_secondary;
	public static final int ACTION_BAR_COLOR_DEFAULT = R.color.green_secondary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the default action bar color
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ACTION_BAR_COLOR_DEFAULT)));
		
		// create the fragment
		Fragment appointmentRequestCard = new AppointmentRequestCard();
		
		// send along the arguments
		try {
			// getExtras() is null when the intent has no extras. The getInt call below then throws
			// NullPointerException, so the default color set above stays.
			Bundle e = getIntent().getExtras();
			appointmentRequestCard.setArguments(e);
			
			// look for a custom action bar color
			int actionBarColor = e.getInt(KEY_ARG_ACTION_BAR_COLOR, ACTION_BAR_COLOR_DEFAULT);
			
			// update the action bar color
			getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(actionBarColor)));
			
		} catch (NullPointerException e) {
			Log.e(TAG, "No args for Appointment Request.");
		}
		
		// get the fragment (card) manager instance
		FragmentManager fm = getFragmentManager();

		// switch (attach) to a new fragment (card) and commit this transaction
		fm.beginTransaction().replace(R.id.content_frame, appointmentRequestCard).commit();		
	}

}
