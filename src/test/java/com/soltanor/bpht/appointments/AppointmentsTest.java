/*
 * Checks the appointments list for the signed-in test client against the server's data.
 * openAppointments signs in, taps Appointments on Home and waits until patients are in the local
 * database before building the screen. rows flattens each row's visible texts, so every row adds a
 * pet name and an appointment line. The first test follows a row's calendar and map links and the
 * request button. The second writes a changed data file and points the server at it through the
 * standin.data property, which tearDown clears before stopping the server each test started.
 */
package com.soltanor.bpht.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.hospital2.Flow;
import com.soltanor.bpht.library.database.SoltanorDbHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
    private StandInServer server;

    @After
    public void tearDown() {
        System.clearProperty("standin.data");
        server.stop();
    }

    /** Signs jsmith in, then Home → Appointments; returns the list once the server's answer is shown. */
    private AppointmentsActivity openAppointments() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        final SoltanorDbHelper db = SoltanorDbHelper.getInstance(RuntimeEnvironment.getApplication());
        Flow.click(Flow.home(), R.id.btn_appointments);
        // Waits for the patients to be stored in the database, and only then builds the screen
        // from the intent Home started.
        TestServer.idleUntil(() -> !db.getPatients().isEmpty());
        AppointmentsActivity screen = Flow.open(AppointmentsActivity.class);
        Flow.idle();
        return screen;
    }

    /** Pet name and appointment text of each row. */
    private static List<String> rows(AppointmentsActivity screen) {
        ListView list = screen.findViewById(R.id.list_appointments);
        List<String> out = new ArrayList<>();
        // Starts after the header views; getChildCount covers only the rows currently laid out.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            out.addAll(TestServer.texts(list.getChildAt(i)));
        }
        return out;
    }

    /**
     * Clicks the ClickableSpan at that index, presses the positive button of the latest dialog and
     * idles so the intent it leads to is started.
     */
    private static void tapSpan(TextView text, int index) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
    }

    @Test
    public void upcomingShowableAppointmentsWithCalendarMapAndRequest() {
        server = TestServer.start();
        AppointmentsActivity screen = openAppointments();
        // Kiwi's is tentative (11), Rex's third is declined (10), Buddy's pet status is hidden.
        List<String> rows = rows(screen);
        // Four texts are two rows, each a pet name followed by its appointment line.
        assertEquals(4, rows.size());
        assertEquals("Rex", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).matches("Appointment scheduled for \\w+ \\d+, \\d{4} 09:00AM at Soltanor Pet Hospital Central Phoenix "
                + "1 N Central Ave Phoenix, AZ 85004"));
        assertEquals("Whiskers", rows.get(2));
        assertTrue(rows.get(3), rows.get(3).startsWith("Appointment confirmed for ")
                && rows.get(3).endsWith("02:30PM at Soltanor Pet Hospital Scottsdale 7014 E Camelback Rd Scottsdale, AZ 85251"));

        // Opening the screen also leaves hospital 2 in the database under its name.
        assertEquals("Soltanor Pet Hospital Scottsdale", SoltanorDbHelper.getInstance(screen).getHospital(2).getName());

        ListView list = screen.findViewById(R.id.list_appointments);
        // The first row after the headers is Rex's; its location text has two spans, the calendar
        // link at index 0 and the map link at index 1.
        TextView rex = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_appt_location);
        tapSpan(rex, 0);
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Appointment for Rex", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("1 N Central Ave, Phoenix, AZ 85004", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The calendar event lasts one hour: end minus begin is 3600000 ms.
        assertEquals(3600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        tapSpan(rex, 1);
        // The map link is a geo:0,0 query holding the URL-encoded address.
        assertEquals("geo:0,0?q=1%20N%20Central%20Ave%2C%20Phoenix%2C%20AZ%2085004",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Flow.click(screen, R.id.btn_request_appt);
        TestServer.started(AppointmentRequestActivity.class);
    }

    @Test
    public void hiddenPetLeftOutAndEmptyView() throws Exception {
        // A client who has hidden Whiskers.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(StandInServer.defaultDataFile()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : data.getAsJsonArray("patients")) {
            if ("Whiskers".equals(p.getAsJsonObject().get("Name").getAsString())) {
                p.getAsJsonObject().addProperty("IsHidden", true);
            }
        }
        Path dir = Files.createDirectories(Paths.get("target", "data-whiskers-hidden"));
        // The images directory is linked next to the new file so the server still finds the
        // default images; the link is made only once, because createSymbolicLink fails if the path
        // already exists from an earlier run.
        if (!Files.exists(dir.resolve("images"))) {
            Files.createSymbolicLink(dir.resolve("images"), StandInServer.defaultDataFile().resolveSibling("images").toAbsolutePath());
        }
        Path file = dir.resolve("data.json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before the server starts, so the server reads the modified file.
        System.setProperty("standin.data", file.toString());
        server = TestServer.start();
        List<String> rows = rows(openAppointments());
        // Only Rex's row is left: two texts.
        assertEquals(2, rows.size());
        assertEquals("Rex", rows.get(0));

        // No showable status among the client's appointments: the empty view.
        JsonArray showable = new JsonArray();
        showable.add(7);
        server.getAppSettings().add("showableAppointmentStatuses", showable);
        // openAppointments runs again, signing in and building a new screen that reads the changed
        // settings.
        AppointmentsActivity screen = openAppointments();
        assertEquals(0, rows(screen).size());
        // With no rows, the list shows its empty view and the empty view's message.
        View empty = ((ListView) screen.findViewById(R.id.list_appointments)).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No upcoming appointments", TestServer.texts(empty).get(0));
    }
}
