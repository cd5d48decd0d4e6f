package com.soltanor.bpht.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.soltanor.bpht.R;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.appsettings.AppSettings;
import com.soltanor.bpht.library.dotcom.authentication.SignOutRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.UrlConstants;
import com.soltanor.bpht.library.utils.VolleyUtil;
import com.soltanor.bpht.splash.SplashActivity;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The launch: settings, silent sign-in, kill switch and forced update. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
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

    @Test
    public void settingsAreFetchedStoredAndUsed() {
        server.getAppSettings().addProperty("tosURL", "https://www.petclinic.example/terms-2");
        // A numeric 1 here is what turns on VolleyUtil.customCachingEnabled, checked below.
        server.getAppSettings().addProperty("customCachingEnabled", 1);
        // The radius is sent as the string "25" and comes back from storage as that same string.
        server.getAppSettings().addProperty("hospitalSearchRadius", "25");
        AppFlow.launchToHome();
        AppSettings stored = SoltanorDbHelper.getInstance(app).getAppSettings();
        assertEquals("https://www.petclinic.example/terms-2", stored.getTosURL());
        assertEquals("25", stored.getHospitalSearchRadius());
        // The test does not set the phone number, so this value shows that settings the test
        // leaves alone are stored as well.
        assertEquals("800-555-0199", stored.getSoltanorPhoneNumber());
        assertTrue(VolleyUtil.customCachingEnabled);
    }

    @Test
    public void leavingTheSplashBrieflyStillLeadsHome() throws Exception {
        // a server slow enough that the settings are still on their way when the user leaves
        try (ServerSocket slow = new ServerSocket(0)) {
            // Points the app's base URL at a local socket that accepts connections but never
            // answers.
            UrlConstants.DOTCOM_DEV_URL = "http://127.0.0.1:" + slow.getLocalPort();
            ActivityController<SplashActivity> splash = AppFlow.launch();
            // accept blocks until the splash's settings request has connected, so the pause and
            // resume below happen while that request is still open.
            Socket settings = slow.accept();
            splash.pause().resume();
            // Closing the listening socket and then the accepted connection ends the request with
            // no reply, so the splash has to carry on without settings.
            slow.close();
            settings.close();
            AppFlow.nextStarted(HomeActivity.class);
        }
    }

    @Test
    public void unreachableSettingsStillLeadHomeWithDefaults() {
        // Nothing is expected to listen on port 1 of the loopback address, so the settings request
        // fails right away.
        UrlConstants.DOTCOM_DEV_URL = "http://127.0.0.1:1";
        HomeActivity home = AppFlow.launchToHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logged_out).getVisibility());
        // With no settings fetched, the stored terms URL falls back to the app's own string
        // resource.
        assertEquals(app.getString(R.string.tosURL), SoltanorDbHelper.getInstance(app).getAppSettings().getTosURL());
        // No update message is stored, so no update prompt follows on Home.
        assertNull(SoltanorDbHelper.getInstance(app).getUpdateMessage());
    }

    @Test
    public void storedClientIdAndKeepSignedInSignsInSilently() {
        TestServer.signIn(app);
        final String old = CredentialUtils.getToken(app);
        // the session ended on the server (signed out elsewhere); the app still holds its token
        SoltanorApplication.getRequestQueue().add(new SignOutRequest(old, "test"));
        // The revocation is sent through the app's own request queue, and the test waits until the
        // server reports the token revoked before it relaunches.
        TestServer.idleUntil(() -> server.isTokenRevoked(old));

        // On launch the app signs in again with its stored credentials and gets a new token that
        // the server still accepts.
        HomeActivity home = AppFlow.launchToHome();
        String token = CredentialUtils.getToken(app);
        assertNotEquals(old, token);
        assertFalse(server.isTokenRevoked(token));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logged_in).getVisibility());
    }

    @Test
    public void failedSilentSignInLogsOut() {
        TestServer.signIn(app);
        // Overwriting the stored password with a value the server rejects makes the silent sign-in
        // fail.
        app.getSharedPreferences("SoltanorSettings", Context.MODE_PRIVATE).edit()
                .putString("KEY_PREF_PASSWORD", "changed-elsewhere").apply();
        HomeActivity home = AppFlow.launchToHome();
        // The failure clears both the logged-in state and the stored client id, not only the
        // token.
        assertFalse(CredentialUtils.isLoggedIn(app));
        assertNull(CredentialUtils.getClientId(app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_logged_out).getVisibility());
    }

    @Test
    public void killSwitchShowsItsMessageAndClosesTheApp() {
        server.getAppSettings().addProperty("killSwitchMessage", "This version no longer works.");
        // Only the splash is launched, because with a kill switch it starts no other screen.
        SplashActivity splash = AppFlow.launch().get();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This version no longer works.", shadowOf(dialog).getMessage().toString());
        // Cancelling the dialog, rather than pressing a button, is enough to close the splash.
        dialog.cancel();
        TestServer.idleUntil(splash::isFinishing);
        // Asserting that nothing was started confirms that the kill switch stops the launch before
        // Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateDeclinedClosesHome() {
        server.getAppSettings().addProperty("updateMessage", "Please update My Soltanor.");
        HomeActivity home = AppFlow.launchToHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update My Soltanor.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's work finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.petclinic.example/app", update.getDataString());
        // Accepting the update opens the store URL but leaves Home open.
        assertFalse(home.isFinishing());

        // A second Home is built directly, without a new splash launch. Declining its update
        // prompt must finish it.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntil(home::isFinishing);
    }
}
