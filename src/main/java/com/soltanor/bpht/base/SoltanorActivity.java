package com.soltanor.bpht.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltanor.bpht.SoltanorSettings;

/**
 * Base of the app's screens. It is a support FragmentActivity so that screens can host support
 * fragments (the pet profile tabs) beside the framework fragments the other screens use, and it
 * keeps every screen in portrait unless SoltanorSettings.ALLOW_LANDSCAPE_ORIENTATION is set.
 */
public abstract class SoltanorActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SoltanorSettings.ALLOW_LANDSCAPE_ORIENTATION) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Back pops the framework fragment back stack first (the registration steps), as Activity does;
     * FragmentActivity itself only pops the support one.
     */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
