/*
 * Robolectric tests, with native graphics so real bitmaps are decoded, of adding a pet. The add
 * screen is reached through Home, My Pets and the list footer, filled through its spinners and
 * text fields, and finished with a confirmation dialog. Success is checked on the profile intent's
 * extras and on a fresh My Pets list. Failures come from signing out on the server over HTTP, or
 * from stopping the server before the species lookup. The finish button's enabled state is read
 * from a ViewAnimator's displayed child.
 */
package com.soltanor.bpht.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.utils.CredentialUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPetTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home, My Pets, then the list footer's Add a Pet. */
    private static AddPetActivity openAddPet() {
        ListView list = MyPetsTest.openMyPets(Flow.home());
        // The footer is the adapter's last position, so getCount() minus one reaches its Add a Pet
        // button.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.layout_btn_add_pet).performClick();
        return Flow.open(AddPetActivity.class);
    }

    /** Picks the spinner's item whose row reads that text. */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (TestServer.texts(spinner.getAdapter().getView(i, null, spinner)).contains(label)) {
                spinner.setSelection(i);
                // A short settle lets the selection's listeners, and any load they start, run
                // before the next spinner is picked.
                Flow.settle(50);
                return;
            }
        }
        // Failing here keeps a missing label from leaving the spinner on its previous item
        // unnoticed.
        throw new AssertionError("no " + label);
    }

    private static void fill(AddPetActivity add, String name, String year) {
        final Spinner species = add.findViewById(R.id.sp_pet_type);
        // The species spinner has no adapter until its list has loaded, so filling waits for it
        // first.
        TestServer.idleUntil(() -> species.getAdapter() != null);
        ((EditText) add.findViewById(R.id.et_pet_name)).setText(name);
        select(species, "Feline");
        select(add.findViewById(R.id.sp_pet_breed), "Siamese");
        select(add.findViewById(R.id.sp_pet_gender), "Spayed Female");
        ((EditText) add.findViewById(R.id.et_pet_color)).setText("Cream");
        // Only the year varies between callers, so a test can move the birth date into the past or
        // the future.
        select(add.findViewById(R.id.sp_age_year), year);
        select(add.findViewById(R.id.sp_age_month), "Mar");
        select(add.findViewById(R.id.sp_age_day), "14");
    }

    private static int finishState(AddPetActivity add) {
        // Child 0 is the disabled finish button and child 1 the enabled one, as the validation
        // test below relies on.
        return ((ViewAnimator) add.findViewById(R.id.animator_finish_button)).getDisplayedChild();
    }

    private static void finishAndConfirm(AddPetActivity add) {
        add.findViewById(R.id.layout_btn_finish).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Adds the pet, with a picked photo of that colour when it is not 0; returns the profile's patient. */
    private static Patient addPet(String name, int colour) throws Exception {
        AddPetActivity add = openAddPet();
        fill(add, name, "2020");
        // A colour of 0 means no photo; Color.rgb sets full alpha, so any colour it returns is
        // non-zero.
        if (colour != 0) {
            add.findViewById(R.id.layout_btn_add_pet_image).performClick();
            Flow.pick(add, Flow.png("picked.png", 300, 200, colour));
            // Child 1 of the image animator shows the picked photo in place of the empty slot.
            assertEquals(1, ((ViewAnimator) add.findViewById(R.id.va_pet_image)).getDisplayedChild());
        }
        assertEquals(1, finishState(add));
        finishAndConfirm(add);
        android.content.Intent profile = TestServer.started(PetProfileActivity.class);
        // The photo extra must be present exactly when a photo was picked.
        assertEquals(colour != 0, profile.hasExtra(AddPetCard.KEY_PARAM_PET_IMAGE));
        return (Patient) profile.getSerializableExtra(AddPetCard.KEY_PARAMS_PATIENT);
    }

    /** My Pets (from a new launch): the names, and the centre colour of that pet's row photo once loaded. */
    private static int myPetsPhoto(List<String> names, String name) {
        final ListView list = MyPetsTest.openMyPets(Flow.launch());
        names.addAll(MyPetsTest.names(list));
        // The names list is filled first, so the row index found here matches the list the photo
        // is read from.
        final int row = names.indexOf(name);
        TestServer.idleUntil(() -> ((ImageView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.iv_primary_patient_pic)).getDrawable() instanceof BitmapDrawable);
        ImageView photo = list.getAdapter().getView(row, null, list).findViewById(R.id.iv_primary_patient_pic);
        // The centre pixel is compared with the colour the PNG was filled with.
        return Flow.centre(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void addPetWithPhotoOpensProfileAndMyPetsShowsItWithThatPhoto() throws Exception {
        Patient added = addPet("Mittens", Flow.red());
        assertEquals("Mittens", added.getName());
        assertNotNull(added.getIdentity());
        assertEquals("FS", added.getSexCode());
        assertEquals("Siamese", added.getBreed().getName());
        assertEquals(new org.joda.time.LocalDate(2020, 3, 14), added.getBirthDate().toLocalDate());

        List<String> names = new java.util.ArrayList<>();
        assertEquals(Flow.red(), myPetsPhoto(names, "Mittens"));
        // The new pet comes after the three seeded ones.
        assertEquals(List.of("Rex", "Whiskers", "Kiwi", "Mittens"), names);
    }

    @Test
    public void addPetWithoutPhotoIsListedWithoutOne() throws Exception {
        Patient added = addPet("Tom", 0);
        assertEquals("Tom", added.getName());
        ListView list = MyPetsTest.openMyPets(Flow.launch());
        assertEquals(List.of("Rex", "Whiskers", "Kiwi", "Tom"), MyPetsTest.names(list));
        Flow.settle(500);
        // Position 3 is Tom, the fourth row after the three seeded pets.
        View tom = list.getAdapter().getView(3, null, list);
        assertEquals(View.GONE, tom.findViewById(R.id.iv_primary_patient_pic_base).getVisibility());
    }

    @Test
    public void missingOrFutureFieldsKeepFinishDisabledAndServerReasonsShow() throws Exception {
        AddPetActivity add = openAddPet();
        fill(add, "", "2020");
        // An empty name keeps finish disabled even though every spinner is set.
        assertEquals(0, finishState(add));
        ((EditText) add.findViewById(R.id.et_pet_name)).setText("Tom");
        assertEquals(1, finishState(add));
        ((EditText) add.findViewById(R.id.et_pet_color)).setText(" ");
        assertEquals(0, finishState(add));
        ((EditText) add.findViewById(R.id.et_pet_color)).setText("Black");
        // The last day of the current year gives a birth date the screen must refuse; moving the
        // year back to 2019 then enables finish again.
        select(add.findViewById(R.id.sp_age_year), String.valueOf(java.time.Year.now().getValue()));
        select(add.findViewById(R.id.sp_age_month), "Dec");
        select(add.findViewById(R.id.sp_age_day), "31");
        assertEquals(0, finishState(add));
        select(add.findViewById(R.id.sp_age_year), "2019");
        assertEquals(1, finishState(add));

        // The session ends on the server (signed out elsewhere): AddPatient is refused with its reason.
        HttpURLConnection signOut = (HttpURLConnection) new URL(server.getBaseUrl() + "/mobileapi/authentication/SignOut").openConnection();
        // The request carries the app's own stored token, so the server ends the same session the
        // screen is using.
        signOut.setRequestProperty("Authorization", "Token " + CredentialUtils.getToken(add));
        assertEquals(200, signOut.getResponseCode());
        finishAndConfirm(add);
        final TextView error = add.findViewById(R.id.tv_error_message);
        TestServer.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // The message shown is the server's own reason, not a generic error.
        assertEquals("The session is not valid.", error.getText().toString());
    }

    @Test
    public void failedSpeciesLookupShowsError() {
        HomeActivity home = Flow.home();
        ListView list = MyPetsTest.openMyPets(home);
        // Stopping the server after My Pets is listed but before Add a Pet opens makes only the
        // species lookup fail.
        server.stop();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.layout_btn_add_pet).performClick();
        AddPetActivity add = Flow.open(AddPetActivity.class);
        final TextView error = add.findViewById(R.id.tv_error_message);
        TestServer.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("Failed to"));
        Flow.settle(500);
        // The species animator stays on child 0 after the failure.
        assertEquals(0, ((ViewAnimator) add.findViewById(R.id.va_species)).getDisplayedChild());
    }
}
