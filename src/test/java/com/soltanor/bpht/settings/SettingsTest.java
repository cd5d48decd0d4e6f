/*
 * Checks three settings flows against a running test server: hiding a pet, the remember-login
 * switch, and choosing a home background from settings or by long-pressing the home screen. Each
 * test starts on the home screen and opens further screens with Flow. Most checks wait with
 * TestServer.idleUntil until a list adapter or image has loaded before reading it. Flow.launch()
 * gives a new home screen, so each check after it reads the state that was stored rather than
 * state left in the old screen. The server is started before each test and stopped after it.
 */
package com.soltanor.bpht.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.pets.Flow;
import com.soltanor.bpht.pets.MyPetsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * An opaque ARGB colour for a picked image; the long-press test first checks that the default
     * background is not this colour.
     */
    private static final int BLUE = 0xff1e3cc8;
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SettingsActivity openSettings(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        return Flow.open(SettingsActivity.class);
    }

    /**
     * Returns the colour of the background bitmap's centre pixel, or 0 when the view holds no
     * BitmapDrawable (including no drawable at all), so a missing picture fails the assertion
     * instead of throwing.
     */
    private static int backgroundColour(HomeActivity home) {
        Drawable d = ((ImageView) home.findViewById(R.id.background)).getDrawable();
        return d instanceof BitmapDrawable ? Flow.centre(((BitmapDrawable) d).getBitmap()) : 0;
    }

    /** My Pets' names, once its list is ready. */
    private static List<String> myPets(HomeActivity home) {
        home.findViewById(R.id.btn_mypets).performClick();
        final ListView list = Flow.open(MyPetsActivity.class).findViewById(R.id.list_my_pets);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Stops one short of getCount(), so the adapter's last row is not read as a name: a count
        // of 4 yields names from rows 0, 1 and 2.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            // A row's first text is taken as the pet's name.
            names.add(TestServer.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return names;
    }

    @Test
    public void hiddenPetIsLeftOutOfMyPetsAppointmentsAndRequestUntilShownAgain() {
        HomeActivity home = Flow.home();
        openSettings(home).findViewById(R.id.rl_pets).performClick();
        ShowHidePetsActivity showHide = Flow.open(ShowHidePetsActivity.class);
        final ListView pets = showHide.findViewById(R.id.list_my_pets);
        TestServer.idleUntil(() -> pets.getAdapter() != null);
        // Row 1 is expected to be Whiskers, the pet that is hidden and later shown again.
        assertEquals("Whiskers", TestServer.texts(pets.getAdapter().getView(1, null, pets)).get(0));
        final CheckBox whiskersShown = pets.getAdapter().getView(1, null, pets).findViewById(R.id.check_status);
        assertTrue(whiskersShown.isChecked());
        // Tapping row 1 toggles the pet's shown state. The change lands asynchronously, so the
        // next line waits for the rebuilt row's checkbox to clear.
        pets.performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> !((CheckBox) pets.getAdapter().getView(1, null, pets).findViewById(R.id.check_status)).isChecked());

        // A fresh home screen so that My Pets, Appointments and the request form reload their pets
        // after the change.
        home = Flow.launch();
        assertEquals(List.of("Rex", "Kiwi"), myPets(home));
        home.findViewById(R.id.btn_appointments).performClick();
        AppointmentsActivity appointments = Flow.open(AppointmentsActivity.class);
        final ListView list = appointments.findViewById(R.id.list_appointments);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        TestServer.settle(); // the stored list shows first; the server's answer replaces it
        List<String> shown = new ArrayList<>();
        // Every text of every row is collected, because a pet's name may sit in any view of an
        // appointment row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(TestServer.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(shown.toString(), shown.contains("Rex") && !shown.contains("Whiskers"));
        appointments.findViewById(R.id.btn_request_appt).performClick();
        final Spinner petNames = Flow.open(AppointmentRequestActivity.class).findViewById(R.id.spinner_pet_name);
        TestServer.idleUntil(() -> petNames.getAdapter() != null);
        // The spinner holds only the two visible pets, in My Pets order.
        assertEquals(2, petNames.getAdapter().getCount());
        assertEquals("Rex", petNames.getAdapter().getItem(0));
        assertEquals("Kiwi", petNames.getAdapter().getItem(1));

        openSettings(Flow.launch()).findViewById(R.id.rl_pets).performClick();
        final ListView again = Flow.open(ShowHidePetsActivity.class).findViewById(R.id.list_my_pets);
        TestServer.idleUntil(() -> again.getAdapter() != null);
        // A second tap on row 1 shows Whiskers again, and My Pets goes back to three names in
        // their first order.
        again.performItemClick(null, 1, 1);
        TestServer.idleUntil(() -> ((CheckBox) again.getAdapter().getView(1, null, again).findViewById(R.id.check_status)).isChecked());
        assertEquals(List.of("Rex", "Whiskers", "Kiwi"), myPets(Flow.launch()));
    }

    @Test
    public void settingsKeepRememberLoginAndChangeHomeBackground() throws Exception {
        HomeActivity home = Flow.home();
        SettingsActivity settings = openSettings(home);
        CheckBox remember = settings.findViewById(R.id.switch_rememberlogin);
        assertTrue(remember.isChecked());
        // Unticking the switch must clear the stored keep-signed-in flag at once, not only the
        // checkbox.
        remember.performClick();
        assertFalse(CredentialUtils.getKeepSignedIn(settings));
        // A newly opened settings screen reads the flag back, which shows the change was stored.
        assertFalse(((CheckBox) openSettings(home).findViewById(R.id.switch_rememberlogin)).isChecked());

        settings = openSettings(home);
        Uri picked = Flow.png("picked.png", 60, 40, Flow.red());
        settings.findViewById(R.id.tv_changebackground).performClick();
        Flow.pick(settings, picked);
        final ImageView preview = settings.findViewById(R.id.iv_background_preview);
        // The preview loads asynchronously, so the wait ends only when its centre pixel is the
        // picked red.
        TestServer.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable
                && Flow.centre(((BitmapDrawable) preview.getDrawable()).getBitmap()) == Flow.red());
        // A relaunched home screen shows the same red, so the choice outlives the settings screen.
        assertEquals(Flow.red(), backgroundColour(Flow.launch()));
    }

    @Test
    public void longPressOnHomeSetsBackgroundKeptAfterRestart() throws Exception {
        HomeActivity home = Flow.home();
        assertNotEquals(BLUE, backgroundColour(home));
        home.findViewById(R.id.content_frame).performLongClick();
        Flow.pick(home, Flow.png("picked.png", 60, 40, BLUE));
        // No wait is needed: the home background changes as soon as the picked image is handed
        // back.
        assertEquals(BLUE, backgroundColour(home));

        // Finishing and relaunching the home screen shows that the choice was stored, not just
        // drawn.
        home.finish();
        assertEquals(BLUE, backgroundColour(Flow.launch()));
    }
}
