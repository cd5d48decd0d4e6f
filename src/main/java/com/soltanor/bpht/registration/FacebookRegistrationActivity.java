package com.soltanor.bpht.registration;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CardHostActivity;

/**
 * Hosts the FacebookRegistrationCard. The intent extras (KEY_ARG_CLIENT_ID) become the card's
 * arguments. On success the card replaces itself in content_frame with the confirmation.
 */
public class FacebookRegistrationActivity extends CardHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment facebookRegistrationCard = new FacebookRegistrationCard();
        facebookRegistrationCard.setArguments(getIntent().getExtras());

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, facebookRegistrationCard).commit();
    }
}
