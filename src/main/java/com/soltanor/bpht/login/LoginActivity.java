/*
 * A screen whose only content is a LoginCard, placed into content_frame.
 */
package com.soltanor.bpht.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CardHostActivity;

/**
 * Hosts the LoginCard, which sets its own title.
 */
public class LoginActivity extends CardHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment loginCard = new LoginCard();
        FragmentManager fragmentManager = getFragmentManager();
        // When the activity is recreated, the FragmentManager first restores the old card. This
        // replace then swaps it for a new one.
        fragmentManager.beginTransaction().replace(R.id.content_frame, loginCard).commit();
    }
}
