/*
 * Sends real SignInRequests through the app's Volley queue to the server TestServer.start() brings
 * up, and checks what comes back: an AuthToken, the client id and a "/Date(digits)/" expiry for
 * the right password, an InvalidLogin error for a wrong one, and InvalidLogin_Locked once wrong
 * passwords repeat. signIn() clears both holders, adds the request and idles the app until one of
 * the listeners has set its holder, so each test reads its result straight after the call.
 */
package com.soltanor.bpht.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltanor.bpht.SoltanorApplication;
import com.soltanor.bpht.TestServer;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInRequestTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * Holders the anonymous listeners can set and the wait loop can read.
     */
    private final AtomicReference<JSONObject> reply = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn(String username, String password) {
        // Cleared first so a result left from an earlier call cannot end the wait at once.
        reply.set(null);
        error.set(null);
        SoltanorApplication.getRequestQueue().add(SignInRequest.create(new SignInParams(username, password),
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        reply.set(response);
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                    }
                }, "test"));
        // Idles until either listener has fired; the request goes through the queue and is not
        // answered in this thread.
        TestServer.idleUntil(() -> reply.get() != null || error.get() != null);
    }

    @Test
    public void rightPasswordGivesTokenAndClient() throws Exception {
        signIn("jsmith", "password1");
        assertNotNull(reply.get().getString("AuthToken"));
        assertEquals("12345", reply.get().getString("ClientId"));
        assertTrue(reply.get().getString("ExpireDate").matches("/Date\\(\\d+\\)/"));
    }

    @Test
    public void wrongPasswordGivesErrorThenLock() throws Exception {
        signIn("jsmith", "nope");
        // The error code is read from the raw body of the failed response.
        assertEquals("InvalidLogin", new JSONObject(new String(error.get().networkResponse.data)).getString("ErrorCode"));
        // Four more wrong tries, five in all; only the last error's body is checked, and it
        // reports the account as locked.
        for (int i = 0; i < 4; i++) {
            signIn("jsmith", "nope");
        }
        assertEquals("InvalidLogin_Locked", new JSONObject(new String(error.get().networkResponse.data)).getString("ErrorCode"));
    }
}
