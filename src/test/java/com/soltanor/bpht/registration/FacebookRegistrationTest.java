/*
 * Runs registration through Facebook against the test server, with FacebookAnswer standing between
 * the app and Facebook. openFacebookRegistration walks the normal registration steps up to the
 * Facebook button and opens FacebookRegistrationActivity. The test then drives Facebook's answer
 * with answerMe and watches the card animator move between waiting, form and error. tearDown
 * resets the registration fragments and FacebookAnswer's own state so the next test starts fresh.
 */
package com.soltanor.bpht.registration;

import static com.soltanor.bpht.login.AppFlow.*;
import static com.soltanor.bpht.registration.RegistrationTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewAnimator;

import com.google.gson.JsonObject;
import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.login.FacebookAnswer;
import com.soltanor.bpht.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookAnswer.Held.class)
public class FacebookRegistrationTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        finishAll();
        newProcess();
        FacebookAnswer.newProcess();
        server.stop();
    }

    /** Registration up to Create account for that client, then its Facebook button, with the user logged in to Facebook. */
    private static FacebookRegistrationActivity openFacebookRegistration(String clientId) {
        RegistrationActivity reg = enterClientId(clientId);
        answer(reg, "Max", "Neutered Male", "Dog", "0188", "80202");
        click(reg, R.id.layout_btn_next);
        // The create-account step loads after Next, so the test waits for its Facebook button.
        TestServer.idleUntil(() -> reg.findViewById(R.id.btnFacebookSignUp) != null);
        // The Facebook login must be in place before the button is clicked.
        FacebookAnswer.loggedInToFacebook(reg);
        click(reg, R.id.btnFacebookSignUp);
        Intent intent = next(FacebookRegistrationActivity.class);
        // The client id entered in the first step travels to the Facebook screen as an extra.
        assertEquals(clientId, intent.getStringExtra("KEY_ARG_CLIENT_ID"));
        return show(FacebookRegistrationActivity.class, intent);
    }

    /**
     * The states used are 1 while waiting for Facebook, 0 for the form and 2 for an error.
     */
    private static int cardState(FacebookRegistrationActivity fb) {
        return ((ViewAnimator) fb.findViewById(R.id.animator_card_state)).getDisplayedChild();
    }

    @Test
    public void facebookUserRegistersAndThenSignsInWithFacebook() throws Exception {
        FacebookRegistrationActivity fb = openFacebookRegistration("67890");
        assertEquals(1, cardState(fb));
        // An id from Facebook moves the card from waiting to the form.
        FacebookAnswer.answerMe("100005555555555");
        assertEquals(0, cardState(fb));
        type(fb, R.id.et_email, "mary.jones@example.com");
        type(fb, R.id.et_first_name, "Mary");
        type(fb, R.id.et_last_name, "Jones");
        click(fb, R.id.cb_opt_in);
        click(fb, R.id.layout_btn_submit);
        TestServer.idleUntil(() -> fb.findViewById(R.id.layout_btn_continue) != null);

        // The server keys a Facebook user as "facebook-" plus the Facebook id, and stores it under
        // the client id 67890.
        JsonObject user = server.getUser("facebook-100005555555555");
        assertEquals("67890", user.get("ClientID").getAsString());
        assertEquals("Mary", user.get("FirstName").getAsString());
        assertTrue(user.get("OptIn").getAsBoolean());
        assertEquals("facebook-100005555555555", CredentialUtils.getFacebookUsername(fb));

        click(fb, R.id.layout_btn_continue);
        show(HomeActivity.class, next(HomeActivity.class));
        // After Continue the home screen sends the user to login, where the Facebook button signs
        // in and saves the client id.
        LoginActivity login = follow(LoginActivity.class);
        click(login, R.id.layout_btn_facebook);
        next(HomeActivity.class);
        assertEquals("67890", CredentialUtils.getClientId(login));
    }

    @Test
    public void facebookOrServerRefusalShowsErrorAndRetryReconnects() throws Exception {
        FacebookRegistrationActivity fb = openFacebookRegistration("67890");
        // A null answer stands for Facebook refusing, which shows the error card.
        FacebookAnswer.answerMe(null);
        assertEquals(2, cardState(fb));
        assertEquals("Facebook Connect did not work.", shown(fb, R.id.tv_card_error_state));

        // Retry goes back to waiting for Facebook.
        click(fb, R.id.btn_network_retry);
        assertEquals(1, cardState(fb));
        FacebookAnswer.answerMe("100004242424242");
        type(fb, R.id.et_email, "mary.jones@example.com");
        click(fb, R.id.layout_btn_submit);
        // This Facebook id is already registered under client 24680. The server refuses it, the
        // existing user is unchanged and no username is saved on the device.
        TestServer.idleUntil(() -> cardState(fb) == 2);
        assertEquals("This Facebook account is already registered.", shown(fb, R.id.tv_card_error_state));
        assertEquals("24680", server.getUser("facebook-100004242424242").get("ClientID").getAsString());
        assertNull(CredentialUtils.getFacebookUsername(fb));
    }
}
