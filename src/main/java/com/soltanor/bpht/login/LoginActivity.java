package com.soltanor.bpht.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

/**
 * Hosts the LoginCard, which sets its own title.
 */
public class LoginActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment loginCard = new LoginCard();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, loginCard).commit();
    }

    /**
     * The card opens the Facebook session with this activity, so the Facebook login result comes
     * here and is handed on to the card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment card = getFragmentManager().findFragmentById(R.id.content_frame);
        if (card != null) {
            card.onActivityResult(requestCode, resultCode, data);
        }
    }
}
