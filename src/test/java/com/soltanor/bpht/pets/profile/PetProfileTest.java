/*
 * Checks the profile header, the server photo replacing the no-photo picture, and the two buttons
 * that leave the profile. Each button must start its screen with Rex's id as an extra.
 */
package com.soltanor.bpht.pets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.pets.photos.PetPhotosActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PetProfileTest extends ProfileRun {

    @Test
    public void profileShowsPetAndOpensRequestAndPhotos() {
        open("Rex");
        assertEquals("Rex", text(R.id.tv_patient_name));
        assertEquals("Labrador Retriever - 4 Years", text(R.id.tv_patient_breed_age));
        // the main photo from the server replaces the no-photo picture
        final ImageView base = (ImageView) profile.findViewById(R.id.iv_primary_patient_pic_base);
        // The photo loads asynchronously, and the base view becomes visible only once it has
        // arrived.
        TestServer.idleUntil(() -> base.getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_primary_patient_pic)).getDrawable()).getBitmap());

        profile.findViewById(R.id.btn_request_appt).performClick();
        // getNextStartedActivity takes this intent off the queue, so the photos check below reads
        // its own intent.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointmentRequestActivity.class.getName(), request.getComponent().getClassName());
        // The two screens take the pet's id under different extra keys: KEY_ARG_PATIENT_GUID here,
        // KEY_ARG_PET_GUID for photos.
        assertEquals(REX, request.getStringExtra("KEY_ARG_PATIENT_GUID"));

        profile.findViewById(R.id.action_pet_photos).performClick();
        Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PetPhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(REX, photos.getStringExtra("KEY_ARG_PET_GUID"));
    }
}
