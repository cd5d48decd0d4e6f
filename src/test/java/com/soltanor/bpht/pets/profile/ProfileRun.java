package com.soltanor.bpht.pets.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.RealTabHost;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.base.LoaderStates;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.pets.MyPetsActivity;
import com.soltanor.bpht.pets.PetProfileActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The pet profile as a user reaches it: signed in as jsmith, My Pets, a tap on the pet's row; then
 * its tabs, date pickers and what they show. Each test gets a fresh stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ProfileRun {
    static final String REX = "c1a00001-0000-4000-8000-000000000001";
    static final int PET_INFO = 0, VISIT_DETAILS = 1, LAB_RESULTS = 2, VACCINE_HISTORY = 3, PET_MEDS = 4;
    private static final int[] ANIMATORS = {0, R.id.va_visits, R.id.va_lab_results, R.id.va_vaccinations, R.id.va_medications};

    StandInServer server;
    ActivityController<PetProfileActivity> screen;
    PetProfileActivity profile;

    @Before
    public void startServer() {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.settle();
        server.stop();
    }

    /** Signs in, opens My Pets, taps the pet's row and starts the intent that tap fires. */
    PetProfileActivity open(String petName) {
        screen = Robolectric.buildActivity(PetProfileActivity.class, tapRow(petName)).setup();
        profile = screen.get();
        TestServer.idleUntil(() -> profile.getPatient() != null);
        TestServer.settle();
        return profile;
    }

    /** Signs in, opens My Pets, taps the pet's row and returns the intent that tap fires. */
    Intent tapRow(String petName) {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        ActivityController<MyPetsActivity> myPets = Robolectric.buildActivity(MyPetsActivity.class).setup();
        final ListView list = (ListView) myPets.get().findViewById(R.id.list_my_pets);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object pet = list.getAdapter().getItem(i);
            if (pet instanceof Patient && petName.equals(((Patient) pet).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        myPets.pause().stop();
        return started;
    }

    /** Taps a tab's indicator; for a list tab, waits until its animator leaves the loading state. */
    ViewAnimator tab(int index) {
        ((FragmentTabHost) profile.findViewById(R.id.pet_tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (index == PET_INFO) {
            return null;
        }
        TestServer.idleUntil(() -> profile.findViewById(ANIMATORS[index]) != null
                && ((ViewAnimator) profile.findViewById(ANIMATORS[index])).getDisplayedChild() != LoaderStates.loading);
        return (ViewAnimator) profile.findViewById(ANIMATORS[index]);
    }

    /** Taps a date field and sets that day in the picker it opens. */
    void pick(int fieldId, LocalDate day) {
        profile.findViewById(fieldId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under a view, in screen order. */
    List<String> texts(int viewId) {
        return TestServer.texts(profile.findViewById(viewId));
    }

    String text(int viewId) {
        return ((TextView) profile.findViewById(viewId)).getText().toString();
    }

    /** The hospitals' day, some days from today, as the app prints it. */
    static String day(int days) {
        return DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US).format(TestServer.hospitalDay(days));
    }
}
