/*
 * Drives the appointment request form against the test server: once for a signed-in client
 * reaching it from Appointments, once for a guest reaching it from a hospital's details.
 * Flow.proxyTo routes the app's traffic to the server started in setUp, and tearDown clears the
 * proxy before stopping that server. Each submit taps the button and waits for its animator to
 * show the clickable child again, which marks the end of validation or of the round trip. The
 * server records every request body, so the tests check what the form showed and also what it
 * sent, refused times included.
 */
package com.soltanor.bpht.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.google.gson.JsonObject;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.hospital2.Flow;
import com.soltanor.bpht.hospital2.HospitalDetailsActivity;
import com.soltanor.bpht.hospital2.HospitalLocatorActivity2;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentRequestTest {
    private static final String NOT_AVAILABLE = "The hospital/time that you selected is not available. Please select a different hospital or time.";
    /**
     * Alert text shown when a picked time falls outside appointment hours and the nearest allowed
     * time replaces it.
     */
    private static final String SUBSTITUTED = "This location does not take appointments at the selected time. The closest applicable time has been substituted for your selection.";
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Flow.proxyTo(server);
    }

    @After
    public void tearDown() {
        Flow.clearProxy();
        server.stop();
    }

    /** The hospital's date (offset -7) that many days ahead, moved on to that weekday. */
    private static LocalDate day(int days, DayOfWeek weekday) {
        // Starts from TestServer.hospitalDay, the date at offset -7, and steps forward one day at
        // a time until the weekday matches; null keeps the date. Example: if the date four days
        // ahead is a Monday, day(4, SUNDAY) moves six more days, while day(4, MONDAY) keeps it.
        LocalDate d = TestServer.hospitalDay(days);
        while (weekday != null && d.getDayOfWeek() != weekday) {
            d = d.plusDays(1);
        }
        return d;
    }

    /**
     * Returns once the button shows its clickable child again, whether validation stopped the
     * submit or the server's reply arrived; Flow.idle then runs whatever that reply posted.
     */
    private static void submit(AppointmentRequestActivity form) {
        Flow.click(form, R.id.layout_btn_submit);
        final ViewAnimator button = form.findViewById(R.id.va_appt_req);
        TestServer.idleUntil(() -> button.getDisplayedChild() == AppointmentRequestCard.ButtonStates.clickable);
        Flow.idle();
    }

    /** Opens the success screen the form started and taps Done. */
    private static List<String> successThenDone() {
        // Flow.open builds the success screen from the intent the form started; its texts are read
        // before Done, which must then start HomeActivity.
        AppointmentRequestSuccessActivity success = Flow.open(AppointmentRequestSuccessActivity.class);
        List<String> texts = TestServer.texts(success.getWindow().getDecorView());
        Flow.click(success, R.id.layout_btn_done);
        TestServer.started(HomeActivity.class);
        return texts;
    }

    @Test
    public void signedInRequestWithinTheHospitalsDaysAndHours() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        Flow.click(Flow.home(), R.id.btn_appointments);
        Flow.click(Flow.open(AppointmentsActivity.class), R.id.btn_request_appt);
        AppointmentRequestActivity form = Flow.open(AppointmentRequestActivity.class);

        Spinner pets = form.findViewById(R.id.spinner_pet_name);
        assertEquals(View.VISIBLE, pets.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.et_pet_name).getVisibility());
        // Three entries with Kiwi at index 2; index 1 is selected before submitting and shows up
        // as Whiskers on the success screen.
        assertEquals(3, pets.getCount());
        assertEquals("Kiwi", pets.getItemAtPosition(2));
        assertEquals("John", Flow.text(form, R.id.et_first_name));
        assertEquals("Smith", Flow.text(form, R.id.et_last_name));
        assertEquals("602-555-0142", Flow.text(form, R.id.et_phone_number));
        assertEquals("Soltanor Pet Hospital Central Phoenix", Flow.text(form, R.id.hospital_details_name));
        assertEquals("Closed", Flow.text(form, R.id.sunday_hours));

        // Central Phoenix is closed on Sundays and open 8am - 6pm on Mondays (appointments 9 to 5).
        Flow.pickDate(form, R.id.et_date, day(4, DayOfWeek.SUNDAY));
        // A closed day puts "Closed" in the time field and disables it, so no time can be picked
        // for it.
        assertEquals("Closed", Flow.text(form, R.id.et_time));
        assertFalse(form.findViewById(R.id.et_time).isEnabled());
        LocalDate monday = day(4, DayOfWeek.MONDAY);
        Flow.pickDate(form, R.id.et_date, monday);
        // 7:00 is before the 9 o'clock start, so after the alert the field shows 9:00 AM; 18:30
        // below is past 5 and becomes 5:00 PM.
        Flow.pickTime(form, R.id.et_time, 7, 0);
        assertEquals(SUBSTITUTED, Flow.alertOk());
        assertEquals("9:00 AM", Flow.text(form, R.id.et_time));
        Flow.pickTime(form, R.id.et_time, 18, 30);
        assertEquals(SUBSTITUTED, Flow.alertOk());
        assertEquals("5:00 PM", Flow.text(form, R.id.et_time));
        // A time within hours is moved to a quarter hour: 10:20 shows as 10:15 AM, and 10:15 is
        // what gets sent.
        Flow.pickTime(form, R.id.et_time, 10, 20);
        assertEquals("10:15 AM", Flow.text(form, R.id.et_time));
        pets.setSelection(1);
        // Spinner selection callbacks are posted, so the looper runs them before the submit.
        Flow.idle();
        submit(form);

        JsonObject sent = server.getAppointmentRequests().get(0);
        assertTrue(sent.get("IsTimeAvailable").getAsBoolean());
        assertEquals("12345", sent.get("ClientID").getAsString());
        assertEquals("c1a00001-0000-4000-8000-000000000002", sent.get("PatientID").getAsString());
        assertEquals(1, sent.get("HospitalID").getAsInt());
        // AppointmentTime arrives as /Date(millis...)/; the regex keeps the digits, which must
        // equal Monday 10:15 at offset -7, that is 17:15 UTC that day, in milliseconds.
        assertEquals(monday.atTime(10, 15).toEpochSecond(ZoneOffset.ofHours(-7)) * 1000,
                Long.parseLong(sent.get("AppointmentTime").getAsString().replaceAll("/Date\\((\\d+).*", "$1")));
        List<String> shown = successThenDone();
        // The success screen repeats the chosen pet and the hospital's contact details.
        assertTrue(shown.toString(), shown.contains("Whiskers") && shown.contains("602-555-0100")
                && shown.contains("1 N Central Ave, Phoenix, AZ 85004"));
    }

    @Test
    public void guestRequestFromHospitalDetailsWithErrorsRefusedTimeAndChangeLocation() {
        Flow.click(Flow.home(), R.id.btn_locs_and_appts);
        HospitalLocatorActivity2 locator = Flow.open(HospitalLocatorActivity2.class);
        // Searching that ZIP code fills hospitalList asynchronously; the first row is the
        // Scottsdale hospital, as the form's header confirms below.
        Flow.search(locator, R.id.txt_search_address, "85251");
        final android.widget.ListView list = locator.findViewById(R.id.hospitalList);
        TestServer.idleUntil(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Flow.click(Flow.open(HospitalDetailsActivity.class), R.id.btn_request_appt);
        AppointmentRequestActivity form = Flow.open(AppointmentRequestActivity.class);
        assertEquals(View.GONE, form.findViewById(R.id.spinner_pet_name).getVisibility());
        assertEquals("Soltanor Pet Hospital Scottsdale", Flow.text(form, R.id.hospital_details_name));

        // Empty fields each show their error and nothing is sent; then only the short phone number.
        submit(form);
        // An empty submit shows all four field errors at once and sends nothing.
        assertEquals("Please enter a pet name!", Flow.text(form, R.id.tv_pet_name_error));
        assertEquals("Please enter a first name!", Flow.text(form, R.id.tv_first_name_error));
        assertEquals("Please enter a last name!", Flow.text(form, R.id.tv_last_name_error));
        assertEquals("Please enter a valid phone number!", Flow.text(form, R.id.tv_phone_number_error));
        Flow.type(form, R.id.et_pet_name, "Bella");
        Flow.type(form, R.id.et_first_name, "Ann");
        Flow.type(form, R.id.et_last_name, "Lee");
        // Six digits are too short for a phone number: after this submit the name errors are gone,
        // the phone error stays and the server has still received nothing.
        Flow.type(form, R.id.et_phone_number, "480555");
        submit(form);
        assertEquals(View.GONE, form.findViewById(R.id.tv_first_name_error).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_phone_number_error).getVisibility());
        assertTrue(server.getAppointmentRequests().isEmpty());

        // 2:30 PM twelve days ahead is taken at Scottsdale: refused, and stored as refused.
        Flow.type(form, R.id.et_phone_number, "4805550111");
        // day(12, null) keeps the date twelve days ahead without moving it to a weekday.
        Flow.pickDate(form, R.id.et_date, day(12, null));
        Flow.pickTime(form, R.id.et_time, 14, 30);
        submit(form);
        // The refused request is still recorded, with IsTimeAvailable false, and no success screen
        // is started.
        assertEquals(NOT_AVAILABLE, Flow.alertOk());
        assertFalse(server.getAppointmentRequests().get(0).get("IsTimeAvailable").getAsBoolean());
        assertFalse(Flow.startedAny(AppointmentRequestSuccessActivity.class));

        // 3:00 PM is free, so the second recorded request is accepted.
        Flow.pickTime(form, R.id.et_time, 15, 0);
        submit(form);
        JsonObject sent = server.getAppointmentRequests().get(1);
        assertTrue(sent.get("IsTimeAvailable").getAsBoolean());
        assertEquals("00000000-0000-0000-0000-000000000000", sent.get("ClientID").getAsString());
        assertEquals("Bella", sent.get("PatientName").getAsString());
        // A guest's request carries the typed pet name, and the ten typed digits are sent with
        // dashes in a 3-3-4 pattern.
        assertEquals("480-555-0111", sent.get("ClientPhone").getAsString());
        assertEquals(2, sent.get("HospitalID").getAsInt());
        List<String> shown = successThenDone();
        // A guest's success screen adds a note that the time is not yet confirmed.
        assertTrue(shown.toString(), shown.contains("Bella") && shown.contains("480-555-0102")
                && shown.toString().contains("NOTE: Your appointment date & time is not yet confirmed."));

        // "Change location" goes Home, which opens the hospital finder.
        Flow.click(form, R.id.btn_change_location);
        // Flow.open builds HomeActivity from the intent the form started; HomeActivity then starts
        // HospitalLocatorActivity2 itself, and TestServer.started waits for that.
        Flow.open(HomeActivity.class);
        TestServer.started(HospitalLocatorActivity2.class);
    }
}
