/*
 * Checks, under Robolectric, the rules the library's requests rest on: how the library's Gson
 * carries dates as "/Date(millis±hhmm)/" strings, how DotCom and PetWare URLs and headers are
 * built from the dev settings in UrlConstants, how Volley error bodies become messages, how a
 * sign-in reply's token, client id and expiry are kept and judged, and how app settings and
 * patients go through the local store. Each test works on the application context Robolectric
 * provides, which CredentialUtils and SoltanorDbHelper both store into and read back from.
 */
package com.soltanor.bpht.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.DotComUtil;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.soltanor.bpht.library.model.Appointment;
import com.soltanor.bpht.library.model.Patient;
import com.soltanor.bpht.library.petware.PetWareUtil;
import com.soltanor.bpht.library.petware.hospital.GetAllActiveHospitalsWithinRangeParams;
import com.soltanor.bpht.library.petware.hospital.GetHospitalParams;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.UrlConstants;
import com.soltanor.bpht.library.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the library's requests rest on: dates, URLs and headers, stored credentials, the local store. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * The one context both CredentialUtils and SoltanorDbHelper are given, so what a test stores
     * is what it reads back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built by the library's own factory, so any type adapters it registers, such as the date one
     * checked first, apply to every parse here.
     */
    private final Gson gson = GsonFactory.createGson();

    @Test
    public void datesTravelAsMillisWithHourOffset() {
        // The offset sets the zone and leaves the instant alone: "/Date(1400000000000-0700)/"
        // gives 1400000000000 ms in a fixed zone of -7 hours.
        Appointment appointment = gson.fromJson("{\"AppointmentTime\":\"/Date(1400000000000-0700)/\"}", Appointment.class);
        assertEquals(1400000000000L, appointment.getTime().getMillis());
        assertEquals(DateTimeZone.forOffsetHours(-7), appointment.getTime().getZone());
        // Without an offset the time reads back as null rather than in some default zone, so an
        // Appointment time needs the offset.
        assertNull(gson.fromJson("{\"AppointmentTime\":\"/Date(1400000000000)/\"}", Appointment.class).getTime());
        // Writing goes the other way: 1000 ms in a +2 hour zone is written as "/Date(1000+0200)/",
        // with a sign, two hour digits and two minute digits.
        String json = gson.toJson(new DateTime(1000L, DateTimeZone.forOffsetHours(2)));
        assertEquals("\"/Date(1000+0200)/\"", json);
    }

    @Test
    public void urlsAndHeadersFollowTheDevSettings() {
        // Both dev flags are set and both bases point at local addresses; the ports 1 and 2 only
        // tell the two builders' results apart.
        UrlConstants.IS_DOTCOM_DEV_ENV = true;
        UrlConstants.DOTCOM_DEV_URL = "http://127.0.0.1:1";
        UrlConstants.IS_PETWARE_DEV_ENV = true;
        UrlConstants.PETWARE_DEV_URL = "http://127.0.0.1:2";
        // The sign-out path is appended straight to the DotCom dev base.
        assertEquals("http://127.0.0.1:1/mobileapi/authentication/SignOut", DotComUtil.buildTargetUrl(UrlConstants.SIGN_OUT_URL));
        // A PetWare URL is the base, the path "/Hospital/", a query opening with the APIKey entry,
        // and then the params' own string, here "&ID=12".
        assertEquals("http://127.0.0.1:2/Hospital/?APIKey=YOUR_API_KEY&ID=12",
                PetWareUtil.buildTargetUrl(null, UrlConstants.BASE_HOSPITAL_URL, new GetHospitalParams(12)));
        // Each range entry begins with "&" so it can follow the APIKey entry, and the int radius
        // 50 prints as 50.0, so it is held as a double.
        assertEquals("&latitude=33.5&longitude=-112.0&radius=50.0",
                new GetAllActiveHospitalsWithinRangeParams(33.5, -112.0, 50).asString());

        // DotCom puts the token after "Token " in Authorization and adds an app version header.
        Map<String, String> headers = DotComUtil.buildHeaders("abc");
        assertEquals("Token abc", headers.get("Authorization"));
        assertEquals("a-petclinic-2.1", headers.get("RFI-App-Version"));
        // A blank token gives no Authorization header at all, and the PetWare version value
        // differs from the DotCom one; a null token still gets a version.
        assertFalse(PetWareUtil.buildHeaders(" ").containsKey("Authorization"));
        assertEquals("a-sampleapp-2.1", PetWareUtil.buildHeaders(null).get("RFI-App-Version"));
    }

    @Test
    public void errorBodiesGiveTheirReasons() {
        // The values of an errors object come back in field order, joined by newlines.
        assertEquals("Username taken\nBad email", VolleyUtil.parseErrorMessages(errorWith("{\"errors\":{\"UserName\":\"Username taken\",\"Email\":\"Bad email\"}}")));
        // A plain string under errors is returned as it stands, and a body with no errors gives
        // the fixed fallback message.
        assertEquals("Not found", VolleyUtil.parseErrorMessages(errorWith("{\"errors\":\"Not found\"}")));
        assertEquals("Sorry, an unspecified error has occurred.", VolleyUtil.parseErrorMessages(errorWith("{}")));
    }

    /**
     * Wraps the body in a 400 response with no headers, the way Volley hands a failed reply to an
     * error listener.
     */
    private static VolleyError errorWith(String body) {
        return new VolleyError(new NetworkResponse(400, body.getBytes(), false, 0, new ArrayList<Header>()));
    }

    @Test
    public void signInReplyIsStoredAndItsExpiryJudged() throws Exception {
        // One hour ahead, so the first stored expiry has not yet passed.
        long future = System.currentTimeMillis() + 3600000;
        // The shape of a sign-in reply, with ExpireDate as "/Date(millis)/" and no offset.
        JSONObject reply = new JSONObject().put("AuthToken", "t1").put("ClientId", "12345").put("ExpireDate", "/Date(" + future + ")/");
        // The last argument is keep-signed-in; false here, as the read back below shows.
        assertTrue(CredentialUtils.storeClientCredentials(context, reply, "jsmith", "password1", false));
        assertEquals("t1", CredentialUtils.getToken(context));
        assertEquals("12345", CredentialUtils.getClientId(context));
        assertFalse(CredentialUtils.isTokenExpired(context));
        assertFalse(CredentialUtils.getKeepSignedIn(context));

        // Storing a second reply overwrites the first, and an expiry one second in the past counts
        // as expired.
        reply.put("ExpireDate", "/Date(" + (System.currentTimeMillis() - 1000) + ")/");
        CredentialUtils.storeClientCredentials(context, reply, "jsmith", "password1", true);
        assertTrue(CredentialUtils.isTokenExpired(context));
        reply.put("ExpireDate", "/Date(" + future + "-0700)/");
        CredentialUtils.storeClientCredentials(context, reply, "jsmith", "password1", true);
        assertTrue("an expiry with an offset does not parse, so it counts as expired", CredentialUtils.isTokenExpired(context));
    }

    @Test
    public void settingsAndPatientsAreStoredAndReadBack() {
        // Read before any update, the store already gives four pet sexes, so it holds settings of
        // its own from the start.
        SoltanorDbHelper db = SoltanorDbHelper.getInstance(context);
        assertEquals(Arrays.asList("Male", "Neutered Male", "Female", "Spayed Female"), db.getAppSettings().getPetSexes());

        // hospitalSearchRadius arrives as the string "25" and reads back as that string.
        AppSettings settings = gson.fromJson("{\"killSwitchMessage\":\"Closed\",\"hospitalSearchRadius\":\"25\","
                + "\"hiddenPetStatuses\":[4],\"petSexes\":[\"M\",\"F\"]}", AppSettings.class);
        db.updateAppSettings(settings);
        AppSettings stored = db.getAppSettings();
        assertEquals("Closed", stored.getKillSwitchMessage());
        assertEquals("25", stored.getHospitalSearchRadius());
        assertEquals(Arrays.asList(4), stored.getHiddenPetStatuses());
        assertEquals(Arrays.asList("M", "F"), stored.getPetSexes());
        // The Facebook URL is absent from the update yet still reads back as an http link.
        assertTrue(stored.getFacebookURL().startsWith("http"));

        List<Patient> patients = Arrays.asList(
                gson.fromJson("{\"Identity\":\"p1\",\"Name\":\"Rex\",\"SexCode\":\"MN\",\"Species\":{\"Name\":\"Dog\"}}", Patient.class),
                gson.fromJson("{\"Identity\":\"p2\",\"Name\":\"Tom\"}", Patient.class));
        db.savePatients(patients);
        // The second save names only p1, so saving updates rows by Identity instead of replacing
        // the whole list; p2 stays, giving the size of 2.
        db.savePatients(Arrays.asList(gson.fromJson("{\"Identity\":\"p1\",\"Name\":\"Rex II\"}", Patient.class)));
        assertEquals("Rex II", db.getPatientByIdentity("p1").getName());
        List<Patient> stored2 = db.getPatients();
        assertEquals(2, stored2.size());
        // p1 comes first, and its update carried no Species or SexCode, yet the stored Dog and MN
        // remain.
        assertEquals("an update keeps the stored species and sex", "Dog", stored2.get(0).getSpecies().getName());
        assertEquals("MN", stored2.get(0).getSexCode());
    }
}
