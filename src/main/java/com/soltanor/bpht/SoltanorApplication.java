/*
 * Application subclass that sets up Volley logging, the location listener and the image cache at
 * startup, and routes network requests through sendRequest. sendRequest checks connectivity first.
 * When a logged-in session's token has expired, it cancels queued non-sign-in requests and clears
 * the cache. It then either signs in again with stored credentials before re-queuing the original
 * request, or logs out and opens the home screen. displayToast shows messages on the main thread,
 * and onTerminate closes the database and cancels any pending toast task.
 */
package com.soltanor.bpht;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.soltanor.bpht.event.UserLocationListener;
import com.soltanor.bpht.home.HomeActivity;
import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.database.SoltanorDbHelper;
import com.soltanor.bpht.library.dotcom.authentication.SignInParams;
import com.soltanor.bpht.library.dotcom.authentication.SignInRequest;
import com.soltanor.bpht.library.dotcom.authentication.SignOutRequest;
import com.soltanor.bpht.library.utils.CredentialUtils;
import com.soltanor.bpht.pets.photos.ImageCacheManager;
import com.soltanor.bpht.utils.Log;

import org.json.JSONObject;

/**
 * Main Application Entrypoint
 */
public class SoltanorApplication extends SoltanorLibraryApplication {
    
    private static final String TESTFLIGHT_TOKEN = "YOUR_TESTFLIGHT_TOKEN";

    /**
     * Holds the latest AsyncTask used to post a toast to the main thread, so onTerminate can
     * cancel it; each off-thread toast replaces the previous reference.
     */
    private static AsyncTask<Void, Void, Void> uiThreadHopper;

    /** Location */
    public static UserLocationListener userLocationListener;

    // constants used for our cached images
    private final static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private final static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private final static int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so quality is ignored
    /**
     * Log or request TAG
     */
    private static final String TAG = SoltanorApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up Volley
        VolleyLog.DEBUG = SoltanorSettings.VOLLEY_DEBUG;

        // Set up Location
        userLocationListener = new UserLocationListener(getApplicationContext());

        // Set up our image cache
        ImageCacheManager.getInstance().init(this, getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY);
    }


    /**
     * Returns false only when an argument is null or no network is connected. It returns true in
     * every other case, including when a sign-in is queued ahead of the request or the user is
     * logged out without the request being sent.
     */
    public static boolean sendRequest(final Context context, final Request originalRequest) {
        boolean result = true;
        if (context != null && originalRequest != null) {

            // Check if a network is available
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which is handled
            // the same as a network that is not connected.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                result = false;
            } else {
                final RequestQueue requestQueue = getRequestQueue();
                // Only a logged-in user with an expired token takes the refresh path; a logged-out
                // user's request goes straight to the queue.
                if (CredentialUtils.isLoggedIn(context)
                        && CredentialUtils.isTokenExpired(context)) {
                    // Cancel all requests (except sign-in requests) AND flush the cache since the session has expired
                    requestQueue.cancelAll(new RequestQueue.RequestFilter() {

                        @Override
                        public boolean apply(Request<?> request) {
                            return !(request instanceof SignInRequest);
                        }
                    });
                    requestQueue.getCache().clear();

                    if (CredentialUtils.isKeepSignedInOn(context)) {

                        // Re-establish the session using the stored credentials
                        SharedPreferences prefs = context.getSharedPreferences(
                                "SoltanorSettings", Context.MODE_PRIVATE);
                        // Keys that were never written fall back to null for the credentials and
                        // false for keep-signed-in, and these values go into SignInParams
                        // unchanged.
                        final String username = prefs.getString("KEY_PREF_USERNAME",
                                null);
                        final String password = prefs.getString("KEY_PREF_PASSWORD",
                                null);
                        final boolean keepSignedIn = prefs.getBoolean(
                                "KEY_PREF_KEEP_SIGNED_IN", false);
                        final SignInParams params = new SignInParams(username, password);

                        // Create the request
                        SignInRequest signInRequest = SignInRequest.create(
                                params,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The original request is queued only when
                                        // storeClientCredentials reports success; otherwise it is
                                        // not sent.
                                        if (CredentialUtils.storeClientCredentials(context, response, username, password, keepSignedIn)) {
                                            
                                            // The tokens were updated, so go ahead and send the 
                                            // original request
                                            requestQueue.add(originalRequest);
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError errorResponse) {
                                        // A missing network response or a status of 500 or above
                                        // counts as an unreachable or failing server, so the user
                                        // stays logged in. Any other status is treated as rejected
                                        // credentials, so a 503 only shows a toast while a 401
                                        // logs the user out.
                                        if (errorResponse.networkResponse == null
                                                || errorResponse.networkResponse.statusCode >= 500) {
                                            // The server could not be reached or failed; the credentials may still be valid
                                            displayToast(
                                                    context,
                                                    "Unable to sign in right now. Please try again later.",
                                                    Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        CredentialUtils.logout(context);
                                        displayToast(
                                                context,
                                                "Your username and password don't match. Please try again.",
                                                Toast.LENGTH_SHORT);

                                        // Opens HomeActivity with navigation position 1, and
                                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                        // existing HomeActivity instance.
                                        Intent openHomeIntent = new Intent(context, HomeActivity.class);
                                        Bundle extras = new Bundle();
                                        extras.putInt("KEY_OPEN_NAV_POSITION", 1);
                                        openHomeIntent.putExtras(extras);
                                        openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(openHomeIntent);

                                    }
                                }, TAG);
                        
                        // The original request will be sent from the onResponse above
                        // after the tokens are refreshed
                        requestQueue.add(signInRequest);

                    } else {
                        // We can't automatically sign-in since the user didn't
                        // check the "Keep me signed in" checkbox
                        CredentialUtils.logout(context);

                        // An expired session met by a SignOutRequest means the logout was
                        // user-initiated, so only the toast is suppressed; the logout and the
                        // navigation still happen.
                        if (!(originalRequest instanceof SignOutRequest)) {
                            // Only display this toast if the session was expired AND if we didn't initiate the logout
                            displayToast(context,
                                    "Your session has expired. Please log in again.",
                                    Toast.LENGTH_SHORT);
                        }
                        Intent openHomeIntent = new Intent(context, HomeActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("KEY_OPEN_NAV_POSITION", 1);
                        openHomeIntent.putExtras(extras);
                        openHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(openHomeIntent);
                    }
                } else {
                    // If we make it here, we are either logged in and the token
                    // isn't expired, or we are not logged in
                    requestQueue.add(originalRequest);
                }
            }
        } else {
            // The message prints "null" for whichever argument was missing so the log shows which
            // one caused the failure.
            Log.e(TAG,
                    new StringBuilder(
                            "Cannot sendRequest because the request and/or the context is null! request = ").append(
                            originalRequest != null ? originalRequest.toString() : "null").append(
                            ", context = ").append(context != null ? context.toString() : "null").toString());
            result = false;
        }
        return result;
    }


    /**
     * Displays a {@link Toast} from the UI thread.
     * 
     * @param context
     * @param text
     * @param displayLength
     *            {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    private static void displayToast(final Context context, final String text,
            final int displayLength) {
        // Toast must be shown on the main thread, so the current thread is compared with the main
        // looper's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (context != null && text != null) {
                Toast.makeText(context, text, displayLength).show();
            }
        } else {
            // The background step does nothing; the task exists only so onPostExecute runs on the
            // main thread and shows the toast there.
            uiThreadHopper = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (context != null && text != null) {
                        Toast.makeText(context, text, displayLength)
                                .show();
                    }
                }
            };
            uiThreadHopper.execute();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Close the dbHelper
        SoltanorDbHelper dbHelper = SoltanorDbHelper.getInstance(this);
        // The shared helper's database is fetched and closed so its connection is released when
        // the application terminates.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();

        // Cancels only a task that is neither already cancelled nor finished, allowing
        // interruption if it is running.
        if (uiThreadHopper != null && !uiThreadHopper.isCancelled()
                && !uiThreadHopper.getStatus().equals(AsyncTask.Status.FINISHED)) {
            uiThreadHopper.cancel(true);
        }
    }

    /**
     * Uncaught-exception handler that remembers the previous default handler when it installs
     * itself.
     */
    static class Catcher implements Thread.UncaughtExceptionHandler {
        Thread.UncaughtExceptionHandler mPrevHandler;

        /**
         * Saves the current default handler in mPrevHandler and installs this instance as the
         * default; it throws only when the current default is non-null and equals the handler
         * already saved.
         */
        public void setAsDefaultHandler() {
            Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
            if (prev != null && mPrevHandler == prev)
                throw new RuntimeException("don't call this twice");
            mPrevHandler = prev;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
        }
    }
}
