/*
 * A screen whose only content is an AddPetCard, placed into content_frame.
 */
package com.soltanor.bpht.pets;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.CardHostActivity;

/**
 * Hosts the AddPetCard, which sets its own title and action bar color.
 */
public class AddPetActivity extends CardHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws SuperNotCalledException if super.onCreate is skipped.
        super.onCreate(savedInstanceState);

        Fragment addPetCard = new AddPetCard();
        FragmentManager fragmentManager = getFragmentManager();
        // commit is asynchronous. The card attaches when the main thread next runs pending
        // transactions, not before onCreate returns.
        fragmentManager.beginTransaction().replace(R.id.content_frame, addPetCard).commit();
    }
}
