/*
 * Drives the home-screen widget of SoltanorAppWidgetProvider through the host's AppWidgetManager,
 * with HostAppWidgetManager registered so updates sent to the provider and partial updates reach
 * each placed widget. Each test places a widget with the login layout, then polls with
 * TestServer.idleUntil until the provider has switched it to the signed-out or signed-in layout.
 * Views are looked up afresh on every read, because an update may replace the view the host holds.
 * Taps on widget buttons are checked by the intent that AppFlow records for the screen they open.
 */
package com.soltanor.bpht.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.home.AppFlow;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.login.LoginActivity;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The home-screen widget, placed and driven through the host's AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAppWidgetManager.class)
public class WidgetTest {
    /**
     * The patient GUID expected in the request intent when Rex is the pet on show.
     */
    private static final String REX = "c1a00001-0000-4000-8000-000000000001";
    private StandInServer server;
    private Context app;
    /**
     * Because of the Config above, this is the HostAppWidgetManager shadow; it creates widgets and
     * hands back their current views.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the host's current view on every call; with views recreated on each update, a view
     * kept from before would show stale content.
     */
    private View widget(int id) {
        return host.getViewFor(id);
    }

    private String text(int widget, int id) {
        return ((TextView) widget(widget).findViewById(id)).getText().toString();
    }

    /**
     * The signed-out layout has no pet-name view. The wait also requires a click listener on the
     * login button, so a test never taps a button that has no handler yet.
     */
    private void waitForLoginLayout(final int id) {
        TestServer.idleUntil(() -> widget(id).findViewById(R.id.tv_patient_name) == null
                && widget(id).findViewById(R.id.btn_login).hasOnClickListeners());
    }

    /**
     * The null check comes first, so text() is never called while the login layout, which lacks
     * this view, is showing.
     */
    private void waitForPet(final int id, final String name) {
        TestServer.idleUntil(() -> widget(id).findViewById(R.id.tv_patient_name) != null
                && name.equals(text(id, R.id.tv_patient_name)));
    }

    /**
     * asSubclass throws ClassCastException if screen is not an Activity. The returned intent lets
     * a test read the extras the widget passed.
     */
    private Intent click(int widget, int view, Class<?> screen) {
        widget(widget).findViewById(view).performClick();
        return AppFlow.nextStarted(screen.asSubclass(android.app.Activity.class));
    }

    @Test
    public void signedOutButtonsOpenTheirScreens() {
        int id = host.createWidget(SoltanorAppWidgetProvider.class, R.layout.widget_login);
        waitForLoginLayout(id);
        click(id, R.id.btn_login, LoginActivity.class);
        click(id, R.id.btn_request_appt, AppointmentRequestActivity.class);
        click(id, R.id.btn_widget_call, HospitalLocatorActivity2.class);
    }

    @Test
    public void signedOutRequestFormWithoutHospitalTakesDateAndTimeTaps() {
        int id = host.createWidget(SoltanorAppWidgetProvider.class, R.layout.widget_login);
        waitForLoginLayout(id);
        Intent request = click(id, R.id.btn_request_appt, AppointmentRequestActivity.class);
        // Signed out, the widget sends no hospital id, so the default -1 comes back.
        assertEquals(-1, request.getIntExtra("KEY_ARG_HOSPITAL_ID", -1));
        AppointmentRequestActivity form = Robolectric.buildActivity(AppointmentRequestActivity.class, request).setup().get();
        form.findViewById(R.id.et_date).performClick();
        form.findViewById(R.id.et_time).performClick();
        TestServer.settle();
        // With no hospital chosen, the date and time taps must not open a picker dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedInSliderStepsThroughVisiblePets() {
        TestServer.signIn(app);
        int id = host.createWidget(SoltanorAppWidgetProvider.class, R.layout.widget_login);
        waitForPet(id, "Rex");
        TestServer.idleUntil(() -> text(id, R.id.tv_last_visited_name).length() > 0);
        // The last visit date shown is the day 30 days back, formatted with the pattern MMM dd,
        // yyyy and the US locale.
        assertEquals(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US).format(TestServer.hospitalDay(-30)), text(id, R.id.tv_last_appt_date));
        assertNotNull(((BitmapDrawable) ((ImageView) widget(id).findViewById(R.id.iv_pet)).getDrawable()).getBitmap());
        assertEquals("Soltanor Pet Hospital Central Phoenix", text(id, R.id.tv_last_visited_name));
        assertEquals("1 N Central Ave", text(id, R.id.tv_last_visited_street_address));
        assertEquals("Phoenix, AZ 85004", text(id, R.id.tv_last_visited_city_state_zip));
        widget(id).findViewById(R.id.btn_call_last_hospital).performClick();
        // The dial intent is read straight from the application, since the phone app is not one of
        // the app's own screens.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:602-555-0100", dial.getDataString());
        assertEquals(REX, click(id, R.id.btn_request_appt, AppointmentRequestActivity.class).getStringExtra("KEY_ARG_PATIENT_GUID"));

        // Buddy (status 4) is hidden by the settings' hiddenPetStatuses
        widget(id).findViewById(R.id.iv_next_pet).performClick();
        // The next arrow steps Rex, Whiskers, Kiwi and then wraps back to Rex; the previous arrow
        // then wraps back from Rex to Kiwi.
        waitForPet(id, "Whiskers");
        widget(id).findViewById(R.id.iv_next_pet).performClick();
        waitForPet(id, "Kiwi");
        widget(id).findViewById(R.id.iv_next_pet).performClick();
        waitForPet(id, "Rex");
        widget(id).findViewById(R.id.iv_prev_pet).performClick();
        waitForPet(id, "Kiwi");
        assertEquals("c1a00001-0000-4000-8000-000000000003",
                click(id, R.id.btn_request_appt, AppointmentRequestActivity.class).getStringExtra("KEY_ARG_PATIENT_GUID"));
    }

    @Test
    public void signedInWidgetRebuiltOnEachUpdateKeepsPetHospitalAndArrows() {
        TestServer.signIn(app);
        // as the launcher rebuilds a widget from the views last sent to it
        host.setAlwaysRecreateViewsDuringUpdate(true);
        int id = host.createWidget(SoltanorAppWidgetProvider.class, R.layout.widget_login);
        waitForPet(id, "Rex");
        TestServer.idleUntil(() -> text(id, R.id.tv_last_visited_name).length() > 0);
        // Checked again after the hospital details arrived, to show that the later update did not
        // drop the pet.
        assertEquals("Rex", text(id, R.id.tv_patient_name));
        widget(id).findViewById(R.id.iv_next_pet).performClick();
        waitForPet(id, "Whiskers");
    }

    @Test
    public void loginAndLogoutBroadcastsSwitchIt() {
        int id = host.createWidget(SoltanorAppWidgetProvider.class, R.layout.widget_login);
        waitForLoginLayout(id);
        // Signing in after the widget is placed must switch it to the signed-in layout, and
        // logging out must switch it back and clear the stored token.
        TestServer.signIn(app);
        waitForPet(id, "Rex");
        CredentialUtils.logout(app);
        waitForLoginLayout(id);
        assertNull(CredentialUtils.getToken(app));
    }
}
