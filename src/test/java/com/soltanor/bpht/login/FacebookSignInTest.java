/*
 * Drives the login screen's Facebook button through AppFlow, with FacebookAnswer.Held holding each
 * graph request the Facebook SDK would send so a test answers /me itself. One path needs two taps:
 * the first, with no token cached, starts the SDK's own login screen; after a token is put in the
 * SDK's cache, the second opens the session, and the /me answer signs the user in. A Facebook
 * username already in the prefs signs in with no session at all, and an id the server does not
 * know leads to a sign-up offer. tearDown closes the screens, stops the server, then clears the
 * SDK's statics.
 */
package com.soltanor.bpht.login;

import static com.soltanor.bpht.login.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.facebook.Session;
import com.facebook.SessionState;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.registration.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookAnswer.Held.class)
public class FacebookSignInTest {
    /**
     * A new server per test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Screens close before the server stops, and the SDK's static session and context are
        // cleared last so the next test opens its own session.
        finishAll();
        server.stop();
        FacebookAnswer.newProcess();
    }

    @Test
    public void facebookLoginThenMeAnswerSignsInAsFacebookUser() throws Exception {
        LoginActivity login = openLogin();
        // not yet logged in to Facebook: the SDK opens its session with Facebook's login screen
        click(login, R.id.layout_btn_facebook);
        // The SDK's own login activity, matched by class name, while the session waits in OPENING.
        next("com.facebook.LoginActivity", null);
        assertEquals(SessionState.OPENING, Session.getActiveSession().getState());

        // With a token in the SDK's cache, the second tap opens the session without a login
        // screen.
        FacebookAnswer.loggedInToFacebook(login);
        click(login, R.id.layout_btn_facebook);
        assertTrue(Session.getActiveSession().isOpened());
        // The /me answer carries this id, which the app stores as "facebook-" followed by the id;
        // the server gives 24680 as that user's client id.
        FacebookAnswer.answerMe("100004242424242");

        next(HomeActivity.class);
        assertEquals("facebook-100004242424242", CredentialUtils.getFacebookUsername(app()));
        assertEquals("24680", CredentialUtils.getClientId(app()));
    }

    @Test
    public void storedFacebookUsernameSignsInDirectly() {
        // With this username stored, the tap signs in directly, and no SDK session is ever made.
        prefs().edit().putString("KEY_PREF_USERNAME_FACEBOOK", "facebook-100004242424242").commit();
        LoginActivity login = openLogin();
        click(login, R.id.layout_btn_facebook);
        next(HomeActivity.class);
        assertEquals("24680", CredentialUtils.getClientId(app()));
        assertNull(Session.getActiveSession());
    }

    @Test
    public void unregisteredFacebookUserIsOfferedRegistration() throws Exception {
        LoginActivity login = openLogin();
        FacebookAnswer.loggedInToFacebook(login);
        click(login, R.id.layout_btn_facebook);
        FacebookAnswer.answerMe("100009999999999");
        // Only a dialog whose positive button reads R.string.register ends the wait; any other
        // dialog shown first is passed over.
        TestServer.idleUntil(() -> dialog() != null && dialog().isShowing()
                && dialog().getButton(AlertDialog.BUTTON_POSITIVE) != null // the sign-up offer, not another dialog
                && app().getString(R.string.register).equals(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
        // No token is stored for an id the server does not know.
        assertNull(CredentialUtils.getToken(app()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(RegistrationActivity.class);
    }
}
