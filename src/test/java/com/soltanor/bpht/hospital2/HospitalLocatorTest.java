package com.soltanor.bpht.hospital2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.appointments.AppointmentRequestActivity;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.database.SoltanorDbHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HospitalLocatorTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The proxy needs the server's port, so it can only be set once the server has started.
        Flow.proxyTo(server);
    }

    @After
    public void tearDown() {
        // Proxy settings are JVM-wide system properties, so they are cleared here to keep them out
        // of later tests.
        Flow.clearProxy();
        server.stop();
    }

    /** Home → Locations & Appointments (no location fix yet). */
    private static HospitalLocatorActivity2 openLocator() {
        HomeActivity home = Flow.home();
        Flow.click(home, R.id.btn_locs_and_appts);
        return Flow.open(HospitalLocatorActivity2.class);
    }

    /** Searches the address and returns the texts of the results view shown when the search ends. */
    private static List<String> find(HospitalLocatorActivity2 locator, String address) {
        // The search fires from the keyboard's search action, not from a button.
        Flow.search(locator, R.id.txt_search_address, address);
        return results(locator);
    }

    private static List<String> results(HospitalLocatorActivity2 locator) {
        final ViewAnimator va = locator.findViewById(R.id.va_search_results);
        // The wait ends once the animator leaves its in-progress child, which can be the list, the
        // map or the no-results view.
        TestServer.idleUntil(() -> va.getDisplayedChild() != HospitalLocatorActivity2.SearchResultsStates.IN_PROGRESS_VALUE);
        // Flow.idle then gives the shown view about half a second to fill before its texts are
        // read.
        Flow.idle();
        return TestServer.texts(va.getCurrentView());
    }

    private static double miles(String text) {
        // Strips the unit and thousands separators, so "1,204.30 miles" becomes 1204.3 and "0.60
        // miles" becomes 0.6.
        return Double.parseDouble(text.replace(" miles", "").replace(",", ""));
    }

    @Test
    public void findByZipOrAddressListsNearestFirstLessHiddenAndToggles() {
        HospitalLocatorActivity2 locator = openLocator();
        // Before any search, and with no location fix, the results view shows the no-results
        // message.
        assertEquals("[No results found within 50 miles of search.]", results(locator).toString());

        // Phoenix: Tempe (hidden hospital number 52) and Mesa (closed) are left out.
        List<String> rows = find(locator, "85004");
        // Each hospital contributes four texts: name, distance, address and phone. Eight texts
        // therefore means two hospitals, and index 4 is the second hospital's name.
        assertEquals(8, rows.size());
        assertEquals("Soltanor Pet Hospital Central Phoenix", rows.get(0));
        assertEquals("1 N Central Ave, Phoenix, AZ", rows.get(2));
        assertEquals("602-555-0100", rows.get(3));
        assertEquals("Soltanor Pet Hospital Scottsdale", rows.get(4));
        // Indexes 1 and 5 are the two distances, so nearest-first order shows as the first
        // distance being the smaller.
        assertTrue(miles(rows.get(1)) < 1 && miles(rows.get(1)) < miles(rows.get(5)));

        rows = find(locator, "Scottsdale, AZ 85251");
        // Searching from Scottsdale reverses the order, which shows that the sort follows the
        // searched point.
        assertEquals("Soltanor Pet Hospital Scottsdale", rows.get(0));
        assertEquals("Soltanor Pet Hospital Central Phoenix", rows.get(4));

        rows = find(locator, "Chicago IL");
        assertEquals("Soltanor Pet Hospital Chicago Loop", rows.get(0));
        // Four texts means a single hospital near Chicago.
        assertEquals(4, rows.size());

        assertEquals("[No results found within 50 miles of search.]", find(locator, "Anchorage 99501").toString());

        // The map shows a marker per hospital; a marker opens its details.
        find(locator, "85004");
        // The 85004 search is repeated so that the map shows the two Phoenix-area hospitals in a
        // known order.
        Flow.click(locator, R.id.layout_btn_unselected_map);
        ViewAnimator va = locator.findViewById(R.id.va_search_results);
        assertEquals(HospitalLocatorActivity2.SearchResultsStates.SHOWING_MAP_VALUE, va.getDisplayedChild());
        // The map's texts are the markers' latitude and longitude, in list order: Central Phoenix
        // first, then Scottsdale.
        assertEquals("[33.4484, -112.074, 33.5021, -111.928]", TestServer.texts(va.getCurrentView()).toString());
        // Child 1 at the innermost level is the second marker, matching the Scottsdale coordinates
        // above.
        View scottsdaleMarker = ((ViewGroup) ((ViewGroup) ((ViewGroup) va.getCurrentView()).getChildAt(0)).getChildAt(0)).getChildAt(1);
        scottsdaleMarker.performClick();
        Intent details = TestServer.started(HospitalDetailsActivity.class);
        // The details screen receives the whole hospital as a serializable extra, not just an id.
        assertEquals("Soltanor Pet Hospital Scottsdale", ((com.soltanor.bpht.library.model.Hospital) details.getSerializableExtra("KEY_PARAMS_HOSPITAL")).getName());
        Flow.click(locator, R.id.layout_btn_unselected_list);
        assertEquals(HospitalLocatorActivity2.SearchResultsStates.SHOWING_LIST_VALUE, va.getDisplayedChild());
    }

    @Test
    public void findByCurrentLocation() {
        HospitalLocatorActivity2 locator = openLocator();
        // The host's location manager supplies the fix, then the user taps "current location".
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix goes through the shadowed location manager, as it would from GPS, before the
        // user taps current location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.7392);
        here.setLongitude(-104.9903);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        Flow.idle();
        Flow.click(locator, R.id.btn_current_location);
        assertEquals("[Soltanor Pet Hospital Denver Downtown, 0.60 miles, 1600 Champa St, Denver, CO, 303-555-0201]",
                results(locator).toString());

        here.setLatitude(33.42);
        here.setLongitude(-111.94);
        // The timestamp is set 700000 ms later, so the second fix is the newer of the two.
        here.setTime(System.currentTimeMillis() + 700000);
        shadowOf(lm).simulateLocation(here);
        Flow.idle();
        Flow.click(locator, R.id.btn_current_location);
        List<String> rows = results(locator);
        assertEquals("Soltanor Pet Hospital Scottsdale", rows.get(0));
        assertEquals("Soltanor Pet Hospital Central Phoenix", rows.get(4));
        // The Tempe hospital stays out of results reached from a location fix, not only from typed
        // searches.
        assertFalse(rows.toString().contains("Tempe"));
    }

    @Test
    public void listRowPhoneDialsItsNumber() {
        HospitalLocatorActivity2 locator = openLocator();
        find(locator, "85004");
        ListView list = locator.findViewById(R.id.hospitalList);
        list.getChildAt(1).findViewById(R.id.location_phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping a row's phone opens the dialer with the number filled in, without placing the
        // call.
        assertEquals("tel:480-555-0102", dial.getDataString());
    }

    @Test
    public void hospitalDetailsActionsAndResultsBackToLocator() {
        HospitalLocatorActivity2 locator = openLocator();
        find(locator, "85004");
        ListView list = locator.findViewById(R.id.hospitalList);
        // The started intent is kept so the details screen's result can later be delivered to the
        // locator as the reply to it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = TestServer.started(HospitalDetailsActivity.class);
        HospitalDetailsActivity details = org.robolectric.Robolectric.buildActivity(HospitalDetailsActivity.class, opened).setup().get();
        Flow.idle();
        assertEquals("Soltanor Pet Hospital Central Phoenix", Flow.text(details, R.id.hospital_details_name));
        assertEquals("1 N Central Ave", Flow.text(details, R.id.details_street_addr1));
        assertEquals("Phoenix, AZ 85004", Flow.text(details, R.id.details_city_state_zip));
        assertEquals("602-555-0100", Flow.text(details, R.id.details_phone_number));
        assertTrue(Flow.text(details, R.id.distance).matches("0\\.\\d\\d miles"));
        assertEquals("8am - 6pm", Flow.text(details, R.id.monday_hours));
        assertEquals("9am - 1pm", Flow.text(details, R.id.saturday_hours));
        assertEquals("Closed", Flow.text(details, R.id.sunday_hours));

        Flow.click(details, R.id.btn_call);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:602-555-0100", call.getDataString());
        Flow.click(details, R.id.btn_get_directions);
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Directions use a geo URI with 0,0 coordinates and the percent-encoded address as the
        // query.
        assertEquals("geo:0,0?q=1%20N%20Central%20Ave%2C%20Phoenix%2C%20AZ%2085004", directions.getDataString());
        Flow.click(details, R.id.btn_request_appt);
        // The request-appointment button passes only the hospital's id, here 1.
        assertEquals(1, TestServer.started(AppointmentRequestActivity.class).getIntExtra("KEY_ARG_HOSPITAL_ID", -1));

        // A new search from the details returns to the locator, which searches again.
        Flow.search(details, R.id.txt_search_address, "80202");
        // Searching from the details screen finishes it so the locator can take over.
        assertTrue(details.isFinishing());
        // The result is delivered to the locator by hand, as the reply to the intent that opened
        // the details.
        shadowOf(locator).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // The locator runs the returned search itself, so Denver Downtown now comes first.
        assertTrue(results(locator).get(0).contains("Denver Downtown"));

        // The mini map's marker returns to the locator's map.
        list.performItemClick(list.getChildAt(0), 0, 0);
        opened = TestServer.started(HospitalDetailsActivity.class);
        details = org.robolectric.Robolectric.buildActivity(HospitalDetailsActivity.class, opened).setup().get();
        Flow.idle();
        ViewGroup miniMap = details.findViewById(R.id.layout_mini_map);
        ((ViewGroup) ((ViewGroup) miniMap.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The mini map's marker returns a recenter code instead of opening anything.
        assertEquals(HospitalLocatorActivity2.RESULT_CODE_RECENTER_MAP, shadowOf(details).getResultCode());
        shadowOf(locator).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        ViewAnimator va = locator.findViewById(R.id.va_search_results);
        // On that code the locator switches its results to the map.
        assertEquals(HospitalLocatorActivity2.SearchResultsStates.SHOWING_MAP_VALUE, va.getDisplayedChild());
    }

    @Test
    public void myHospitalSignedIn() {
        // Signing in before the launch is what gives Home its My Hospital button.
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HomeActivity home = Flow.home();
        Flow.click(home, R.id.btn_my_hospital);
        final HospitalDetailsActivity mine = Flow.open(HospitalDetailsActivity.class);
        // The details load after the screen opens, so the test waits for a non-empty name before
        // reading any field.
        TestServer.idleUntil(() -> mine.findViewById(R.id.hospital_details_name) != null
                && Flow.text(mine, R.id.hospital_details_name).length() > 0);
        assertEquals("Soltanor Pet Hospital Central Phoenix", Flow.text(mine, R.id.hospital_details_name));
        assertEquals("Closed", Flow.text(mine, R.id.sunday_hours));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txt_last_location).getVisibility());
        // Opening My Hospital stores it as the last visited hospital, with id 1.
        assertEquals(1, SoltanorDbHelper.getInstance(mine).getLastVisitedHospital().getHospitalID());
    }

    @Test
    public void myHospitalThatCannotLoadSaysSo() {
        TestServer.signIn(RuntimeEnvironment.getApplication());
        HomeActivity home = Flow.home();
        // no hospital stored yet, as before the widget's refresh after sign-in has stored one
        SoltanorDbHelper.getInstance(home).getWritableDatabase().delete("hospitals", null, null);
        Flow.click(home, R.id.btn_my_hospital);
        // The server is stopped after the tap but before the details screen is built, so its load
        // request fails.
        server.stop();
        Flow.open(HospitalDetailsActivity.class);
        // The failure is reported with the client-load-failed toast.
        TestServer.idleUntil(() -> ShadowToast.showedToast(home.getString(R.string.client_load_failed_msg)));
    }
}
