package com.soltanor.bpht.help;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

/**
 * Hosts the HelpCard, which sets its own title and action bar color.
 */
public class HelpActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment helpCard = new HelpCard();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, helpCard).commit();
    }
}
