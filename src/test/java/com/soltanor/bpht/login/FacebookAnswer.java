package com.soltanor.bpht.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessTokenSource;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Facebook's servers can't be reached here. The app's calls go to the real Facebook SDK 3.23.1; only the
 * points where Facebook answers are stood in for: a token the SDK's own cache holds after a Facebook login,
 * and the answer to the graph request (/me), which is held back by {@link Held} and answered with a
 * GraphUser the SDK's GraphObject.Factory builds.
 */
public final class FacebookAnswer {

    /** Holds each graph request the app sends instead of putting it on the wire. */
    @Implements(Request.class)
    public static class Held {
        static final List<Request> sent = new ArrayList<>();
        @RealObject
        private Request real;

        @Implementation
        protected RequestAsyncTask executeAsync() {
            sent.add(real);
            return null;
        }
    }

    /** The SDK keeps its session and its first context in statics; the next test starts as a new process would. */
    public static void newProcess() throws Exception {
        Session.setActiveSession(null);
        Field context = Session.class.getDeclaredField("staticContext");
        context.setAccessible(true);
        context.set(null, null);
        Held.sent.clear();
    }

    /** Stores a Facebook access token in the SDK's own token cache, as the SDK does after the user logs in to Facebook. */
    public static void loggedInToFacebook(Context context) {
        Bundle b = new Bundle();
        TokenCachingStrategy.putToken(b, "fb-access-token");
        TokenCachingStrategy.putExpirationDate(b, new Date(System.currentTimeMillis() + 3600000L));
        TokenCachingStrategy.putLastRefreshDate(b, new Date());
        TokenCachingStrategy.putSource(b, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
        TokenCachingStrategy.putPermissions(b, Arrays.asList("public_profile"));
        new SharedPreferencesTokenCachingStrategy(context).save(b);
    }

    /** Facebook answers the app's /me request with that user, or with an error when the id is null. */
    public static void answerMe(String facebookId) throws Exception {
        AppFlow.idle();
        assertFalse("no graph request sent", Held.sent.isEmpty());
        Request me = Held.sent.get(Held.sent.size() - 1);
        Held.sent.clear();
        assertEquals("me", me.getGraphPath());
        Response response;
        if (facebookId == null) {
            Constructor<Response> c = Response.class.getDeclaredConstructor(Request.class, HttpURLConnection.class, FacebookRequestError.class);
            c.setAccessible(true);
            response = c.newInstance(me, null, new FacebookRequestError(-1, "IOException", "graph.facebook.com can't be reached"));
        } else {
            GraphUser user = GraphObject.Factory.create(new JSONObject().put("id", facebookId).put("name", "Carlos Diaz"), GraphUser.class);
            Constructor<Response> c = Response.class.getDeclaredConstructor(Request.class, HttpURLConnection.class, String.class,
                    GraphObject.class, boolean.class);
            c.setAccessible(true);
            response = c.newInstance(me, null, user.getInnerJSONObject().toString(), user, false);
        }
        me.getCallback().onCompleted(response);
        AppFlow.idle();
    }
}
