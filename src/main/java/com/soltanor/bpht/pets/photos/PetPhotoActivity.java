package com.soltanor.bpht.pets.photos;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.soltanor.bpht.R;
import com.soltanor.bpht.base.SoltanorNavigationActivity;

/**
 * Hosts the PetPhotoCard for one photo. The intent extras (KEY_ARG_PATIENT_IMAGE and
 * KEY_ARG_PET_GUID) become the card's arguments.
 */
public class PetPhotoActivity extends SoltanorNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same action bar color as the photo gallery it is opened from.
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_tertiary)));

        Fragment petPhotoCard = new PetPhotoCard();
        petPhotoCard.setArguments(getIntent().getExtras());

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, petPhotoCard).commit();
    }
}
