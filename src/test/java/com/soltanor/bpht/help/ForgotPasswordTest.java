package com.soltanor.bpht.help;

import static com.soltanor.bpht.login.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.soltanor.bpht.R;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.login.LoginActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        finishAll();
        // A server is started per test in setUp, so each one is stopped here and none carries
        // recorded resets into the next test.
        server.stop();
    }

    /** Home → Help → Forgot password. */
    private static ForgotPasswordActivity openForgotPassword() {
        HomeActivity home = startApp();
        click(home, R.id.btn_help);
        // follow is given the class the preceding click is expected to start, and returns that
        // screen ready to use.
        HelpActivity help = follow(HelpActivity.class);
        click(help, R.id.tv_forgot_password);
        return follow(ForgotPasswordActivity.class);
    }

    @Test
    public void knownUserResetIsRecordedAndSuccessShows() {
        ForgotPasswordActivity form = openForgotPassword();
        type(form, R.id.et_username_email, "jsmith");
        click(form, R.id.layout_btn_submit);
        // The success screen is reached only after the request completes, so the server's list can
        // be read right after.
        ForgotPasswordSuccessActivity success = follow(ForgotPasswordSuccessActivity.class);
        // Comparing against a one-element list checks that the server saw exactly one reset, for
        // jsmith, and no other name.
        assertEquals(Arrays.asList("jsmith"), server.getPasswordResets());
        // The form finishes itself once the success screen is up, so Back does not return to it.
        assertTrue(form.isFinishing());
        click(success, R.id.layout_btn_done);
        assertTrue(success.isFinishing());
    }

    @Test
    public void unknownUserShowsFailureAndBlankShowsPrompt() {
        ForgotPasswordActivity form = openForgotPassword();
        TextView error = (TextView) form.findViewById(R.id.tv_error_message);
        // Submitting with the field still empty shows an inline prompt rather than a toast.
        click(form, R.id.layout_btn_submit);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please enter a username!", error.getText().toString());

        type(form, R.id.et_username_email, "nobody");
        click(form, R.id.layout_btn_submit);
        // A name is present now, so the inline prompt is hidden and the failure arrives as a toast
        // instead.
        assertEquals(View.GONE, error.getVisibility());
        String failed = form.getString(R.string.forgot_password_request_failed_message);
        // The toast only appears after the server's reply is handled, so the test polls until the
        // latest toast matches instead of checking right away.
        TestServer.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The empty list covers both submissions: neither the blank one nor the unknown user
        // produced a recorded reset.
        assertEquals(Collections.emptyList(), server.getPasswordResets());
        // After a failure the form stays open with its submit button still shown, so the user can
        // try again.
        assertTrue(form.findViewById(R.id.layout_btn_submit).isShown());
    }

    @Test
    public void returnToLoginOpensLogin() {
        HomeActivity home = startApp();
        click(home, R.id.btn_help);
        HelpActivity help = follow(HelpActivity.class);
        // Help's return-to-login row opens the login screen directly; the next line checks that
        // this is the screen that was started.
        click(help, R.id.rl_return_to_login);
        follow(LoginActivity.class);
    }
}
