/*
 * Checks sign-out and expired sessions, with every test starting signed in through
 * TestServer.signIn in setUp. Sign-out is confirmed in a dialog, and the token must then be
 * revoked on the server and the credentials and patients cleared locally. The expiry tests write
 * 1000 to KEY_PREF_EXPIRE_DATE and open My Pets, and what follows depends on keep-signed-in and on
 * whether the server can be reached: a new sign-in and a loaded list, a toast while staying signed
 * in, or a log-out back to Home.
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
import android.widget.ListView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.library.utils.UrlConstants;
import com.soltanor.bpht.pets.MyPetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Signs in before any screen opens, so startApp shows the signed-in Home.
        TestServer.signIn(app());
    }

    @After
    public void tearDown() {
        // Screens close before the server stops.
        finishAll();
        server.stop();
    }

    @Test
    public void signOutRevokesTokenClearsDataAndShowsSignedOutHome() {
        HomeActivity home = startApp();
        // Lets startup requests finish before the token is read.
        TestServer.settle();
        // Kept before sign-out clears it, so the server can be asked whether this token was
        // revoked.
        String token = CredentialUtils.getToken(app());
        assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.action_logout));
        shadowOf(home).clickMenuItem(R.id.action_logout);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the server reports this token revoked.
        TestServer.idleUntil(() -> server.isTokenRevoked(token));

        assertNull(CredentialUtils.getToken(app()));
        assertNull(CredentialUtils.getClientId(app()));
        assertTrue(SoltanorDbHelper.getInstance(app()).getPatients().isEmpty());
        // A LOGOUT broadcast is sent, and the Home that was showing finishes.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.rfi.soltanor.action.LOGOUT".equals(i.getAction())));
        assertTrue(home.isFinishing());
        // A fresh Home opens, signed out, with its login button visible.
        HomeActivity signedOut = follow(HomeActivity.class);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void expiredSessionWithKeepSignedInSignsInAgainAndSends() {
        HomeActivity home = startApp();
        TestServer.settle();
        app().getSharedPreferences("SoltanorSettings", 0).edit().putString("KEY_PREF_EXPIRE_DATE", "1000").commit();
        click(home, R.id.btn_mypets);
        MyPetsActivity pets = follow(MyPetsActivity.class);
        final ListView list = (ListView) pets.findViewById(R.id.list_my_pets);
        // More than one list entry means the request went through after the new sign-in.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The new sign-in stored an expiry still ahead, and the client id is the same.
        assertFalse(CredentialUtils.isTokenExpired(app()));
        assertEquals("12345", CredentialUtils.getClientId(app()));
    }

    @Test
    public void expiredSessionStaysSignedInWhileTheServerCannotBeReached() {
        HomeActivity home = startApp();
        TestServer.settle();
        app().getSharedPreferences("SoltanorSettings", 0).edit().putString("KEY_PREF_EXPIRE_DATE", "1000").commit();
        // Points DotCom at port 1, where nothing answers, so the new sign-in fails; the toast
        // appears and the stored client id stays.
        UrlConstants.DOTCOM_DEV_URL = "http://127.0.0.1:1";
        click(home, R.id.btn_mypets);
        follow(MyPetsActivity.class);
        TestServer.idleUntil(() -> "Unable to sign in right now. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12345", CredentialUtils.getClientId(app()));
    }

    @Test
    public void expiredSessionWithoutKeepSignedInLogsOutToHome() {
        HomeActivity home = startApp();
        TestServer.settle();
        // Keep-signed-in is also turned off, so the expiry logs the user out instead of signing in
        // again.
        app().getSharedPreferences("SoltanorSettings", 0).edit().putString("KEY_PREF_EXPIRE_DATE", "1000")
                .putBoolean("KEY_PREF_KEEP_SIGNED_IN", false).commit();
        click(home, R.id.btn_mypets);
        follow(MyPetsActivity.class);
        Intent toHome = next(HomeActivity.class);
        // The Home intent asks for nav position 1.
        assertEquals(1, toHome.getIntExtra("KEY_OPEN_NAV_POSITION", -1));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertNull(CredentialUtils.getToken(app()));
        // Showing that intent gives a signed-out Home with its login button.
        HomeActivity again = show(HomeActivity.class, toHome);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_login).getVisibility());
    }
}
