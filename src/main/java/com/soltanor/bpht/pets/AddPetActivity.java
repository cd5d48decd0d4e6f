package com.soltanor.bpht.pets;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

/**
 * Hosts the AddPetCard, which sets its own title and action bar color.
 */
public class AddPetActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment addPetCard = new AddPetCard();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, addPetCard).commit();
    }

    /**
     * The card opens the photo picker with this activity, so the picked photo comes here and is
     * handed on to the card.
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
