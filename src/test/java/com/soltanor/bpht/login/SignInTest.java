/*
 * Robolectric tests of the sign-in screen against a local server that is started before each test
 * and stopped after it. Each test opens the login screen and submits credentials through the
 * static helpers. It then checks the next started activity, the stored credentials and
 * preferences, broadcasts, toasts and dialogs.
 */
package com.soltanor.bpht.login;

import static com.soltanor.bpht.login.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Must equal the toast text exactly, because the idle waits below compare it with equals.
     */
    static final String NO_MATCH = "Your username and password don't match. Please try again.";
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        finishAll();
        server.stop();
    }

    @Test
    public void rightPasswordStoresCredentialsAndShowsSignedInHome() {
        LoginActivity login = openLogin();
        // The keep-signed-in box starts checked, so the default sign-in is expected to remember
        // the password.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_keep_signed_in)).isChecked());
        signIn(login, "jsmith", "password1");

        Intent home = next(HomeActivity.class);
        // Masks the flags to check that the home intent carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("12345", CredentialUtils.getClientId(app()));
        assertNotNull(CredentialUtils.getToken(app()));
        assertFalse(CredentialUtils.isTokenExpired(app()));
        assertEquals("jsmith", prefs().getString("KEY_PREF_USERNAME", null));
        assertEquals("password1", prefs().getString("KEY_PREF_PASSWORD", null));
        HomeActivity signedIn = show(HomeActivity.class, home);
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.btn_mypets).getVisibility());
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.rfi.soltanor.action.LOGIN".equals(i.getAction())));
    }

    @Test
    public void withoutKeepSignedInNothingIsRemembered() {
        LoginActivity login = openLogin();
        // One click unchecks the box, so the sign-in below must not save the password even though
        // the client id is still stored.
        click(login, R.id.cb_keep_signed_in);
        signIn(login, "jsmith", "password1");
        next(HomeActivity.class);
        assertEquals("12345", CredentialUtils.getClientId(app()));
        // The default of true makes this fail if the flag was never written, not only if it was
        // written as true.
        assertFalse(prefs().getBoolean("KEY_PREF_KEEP_SIGNED_IN", true));
        assertNull(prefs().getString("KEY_PREF_PASSWORD", null));
    }

    @Test
    public void wrongOrEmptyFieldsShowNoMatchAndLockShowsCallDialog() {
        LoginActivity login = openLogin();
        signIn(login, "", "");
        // The toast arrives asynchronously, so the test idles until it appears instead of
        // asserting at once.
        TestServer.idleUntil(() -> NO_MATCH.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CredentialUtils.getToken(app()));
        // Clears the toast so the next wait cannot match the previous message.
        ShadowToast.reset();
        signIn(login, "jsmith", "nope");
        TestServer.idleUntil(() -> NO_MATCH.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.layout_btn_login).isShown());
        // Four more wrong passwords on top of the one above; once they are refused, the call
        // dialog must show and the server's user record must read locked.
        for (int i = 0; i < 4; i++) {
            signIn(login, "jsmith", "nope");
        }
        TestServer.idleUntil(() -> dialog() != null && dialog().isShowing());
        assertTrue(server.getUser("jsmith").get("Locked").getAsBoolean());
        // even the right password is refused now
        dialog().dismiss();
        signIn(login, "jsmith", "password1");
        TestServer.idleUntil(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button must start a dial intent with the expected tel: Uri, while
        // no token is stored.
        assertEquals("tel:5550100000", next(null, Intent.ACTION_DIAL).getDataString());
        assertNull(CredentialUtils.getToken(app()));
    }
}
