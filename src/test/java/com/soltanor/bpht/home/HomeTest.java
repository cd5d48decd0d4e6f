/*
 * Checks Home as the launcher shows it, once signed out and once signed in: which dashboard layout
 * is visible, where each dashboard button and drawer row leads, the action-bar menu, and the
 * first-use screen. The helpers here consume the intents the app starts, in order, from the
 * application's started-activity queue. Every launch also starts a first-use screen (the intro
 * when signed out, FirstLoginActivity when signed in), and that intent must be taken off the queue
 * before any later check looks for the next started screen.
 */
package com.soltanor.bpht.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soltanor.bpht.FirstLoginActivity;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.about.AboutActivity;
import com.soltanor.bpht.appointments.AppointmentsActivity;
import com.soltanor.bpht.help.HelpActivity;
import com.soltanor.bpht.hospital2.HospitalDetailsActivity;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;
import com.soltanor.bpht.login.LoginActivity;
import com.soltanor.bpht.pets.MyPetsActivity;
import com.soltanor.bpht.settings.SettingsActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Home: the dashboard, the drawer, the action-bar menu and the first-use intro. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Launches to Home and takes the first-use screen's intent off the queue, so that the next
     * nextStarted or follow call sees what the test itself triggers.
     */
    private HomeActivity home(Class<? extends Activity> firstUseScreen) {
        HomeActivity home = AppFlow.launchToHome();
        AppFlow.nextStarted(firstUseScreen);
        return home;
    }

    /**
     * follow both builds the started screen and asserts its class, so a button opening the wrong
     * screen fails here.
     */
    private void clickOpens(Activity home, int button, Class<? extends Activity> screen) {
        home.findViewById(button).performClick();
        AppFlow.follow(screen);
    }

    /** A drawer row goes back through Home, which opens the row's screen. */
    private Intent drawerOpens(Activity from, int position, Class<? extends Activity> screen) {
        // Tapping a drawer row does not open the target directly: it restarts Home with the row's
        // position, and that new Home opens the screen.
        AppFlow.tapDrawerRow(from, position);
        Intent viaHome = AppFlow.nextStarted(HomeActivity.class);
        // The default of -1 makes the assert fail when the extra is missing. For example, tapping
        // row 2 must carry 2.
        assertEquals(position, viaHome.getIntExtra("KEY_OPEN_NAV_POSITION", -1));
        // Building the relaunched Home is what makes it act on the position and start the row's
        // screen.
        Robolectric.buildActivity(HomeActivity.class, viaHome).setup();
        // The intent is returned so callers can check its extras, such as the my-hospital flag.
        return AppFlow.nextStarted(screen);
    }

    @Test
    public void loggedOutDashboardAndDrawer() {
        HomeActivity home = home(IntroActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logged_out).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_logged_in).getVisibility());
        clickOpens(home, R.id.btn_help, HelpActivity.class);
        clickOpens(home, R.id.btn_locs_and_appts, HospitalLocatorActivity2.class);
        clickOpens(home, R.id.btn_login, LoginActivity.class);

        // Row 0 is the Shortcuts heading and row 1 is Home, so positions 2, 3 and 4 are Login,
        // Locations & Appointments and Help. The three calls below rely on that order.
        assertEquals(Arrays.asList("Shortcuts", "Home", "Login", "Locations & Appointments", "Help", "Connect",
                "Contact Soltanor", "Explore Wellness Plans", "Like Us on Facebook", "Follow Us on Twitter",
                "Watch Us on YouTube", "Review the App"), AppFlow.drawerRows(home));
        drawerOpens(home, 2, LoginActivity.class);
        drawerOpens(home, 3, HospitalLocatorActivity2.class);
        drawerOpens(home, 4, HelpActivity.class);
    }

    @Test
    public void loggedInDashboardAndDrawer() {
        // The sign-in must happen before the launch, because Home picks its layout and drawer rows
        // when it is built.
        TestServer.signIn(app);
        HomeActivity home = home(FirstLoginActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logged_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_logged_out).getVisibility());
        home.findViewById(R.id.btn_my_hospital).performClick();
        // My Hospital opens hospital details with myHospital set to true, whether it is reached
        // from the button or, below, from drawer row 3.
        assertTrue(AppFlow.nextStarted(HospitalDetailsActivity.class).getBooleanExtra("myHospital", false));
        clickOpens(home, R.id.btn_appointments, AppointmentsActivity.class);
        clickOpens(home, R.id.btn_mypets, MyPetsActivity.class);

        // Only the first six rows are compared, because the signed-in drawer is checked here only
        // for its shortcuts.
        assertEquals(Arrays.asList("Shortcuts", "Home", "My Pets", "My Hospital", "Appointments", "Connect"),
                AppFlow.drawerRows(home).subList(0, 6));
        drawerOpens(home, 2, MyPetsActivity.class);
        assertTrue(drawerOpens(home, 3, HospitalDetailsActivity.class).getBooleanExtra("myHospital", false));
        drawerOpens(home, 4, AppointmentsActivity.class);
    }

    @Test
    public void drawersHomeRowOnHomeOnlyClosesTheDrawer() {
        HomeActivity home = home(IntroActivity.class);
        AppFlow.tapDrawerRow(home, 1);
        // Tapping the Home row while already on Home starts nothing; the drawer just closes.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void actionBarMenuListsAndOpensItsItems() {
        HomeActivity home = home(IntroActivity.class);
        assertEquals(Arrays.asList("Terms of Use", "Privacy Policy", "About"), AppFlow.titles(AppFlow.optionsMenu(home)));
        AppFlow.pick(home, R.id.view_about);
        AppFlow.follow(AboutActivity.class);

        TestServer.signIn(app);
        // A fresh launch after signing in rebuilds the menu, which now adds Settings at the top
        // and Sign Out at the end.
        home = AppFlow.launchToHome();
        assertEquals(Arrays.asList("Settings", "Terms of Use", "Privacy Policy", "About", "Sign Out"),
                AppFlow.titles(AppFlow.optionsMenu(home)));
        // The FirstLoginActivity intent from this launch is taken off the queue before picking
        // Settings, so follow finds Settings next.
        AppFlow.nextStarted(FirstLoginActivity.class);
        AppFlow.pick(home, R.id.action_settings);
        AppFlow.follow(SettingsActivity.class);
    }

    @Test
    public void introShowsOnlyOnFirstUse() {
        AppFlow.launchToHome();
        IntroActivity intro = AppFlow.follow(IntroActivity.class);
        intro.findViewById(R.id.btn_get_started).performClick();
        // Get started finishes the intro instead of opening another screen.
        assertTrue(intro.isFinishing());

        AppFlow.launchToHome();
        TestServer.idleUntil(() -> true);
        // launchToHome has already taken the Home intent, so an empty queue here means the second
        // launch did not show the intro again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
