/*
 * Puts a new AppointmentsCard into content_frame each time the activity is created.
 */
package com.soltanor.bpht.appointments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

/**
 * Hosts the AppointmentsCard, which sets its own title and action bar color.
 */
public class AppointmentsActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment appointmentsCard = new AppointmentsCard();
        FragmentManager fragmentManager = getFragmentManager();
        // The code uses replace rather than add. A card that the framework restored after
        // recreation is swapped out, not stacked under the new one.
        fragmentManager.beginTransaction().replace(R.id.content_frame, appointmentsCard).commit();
    }
}
