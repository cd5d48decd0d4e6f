/*
 * Shows the settings screen by placing a new SettingsFragment, with no arguments, in the
 * content_frame container when the activity is created.
 */
package com.soltanor.bpht.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CardHostActivity;

/**
 * Hosts the SettingsFragment, which sets its own title.
 */
public class SettingsActivity extends CardHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment settingsFragment = new SettingsFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // replace removes any fragment already in content_frame; the commit is carried out
        // asynchronously, after onCreate returns.
        fragmentManager.beginTransaction().replace(R.id.content_frame, settingsFragment).commit();
    }
}
