package com.soltanor.bpht.library;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.soltanor.bpht.library.utils.Log;

/**
 * Base Application of the app: it owns the one Volley RequestQueue every request is sent through,
 * and the package's versionName that the request headers carry.
 */
public class SoltanorLibraryApplication extends Application {

    private static final String TAG = SoltanorLibraryApplication.class.getSimpleName();

    public static RequestQueue mRequestQueue;

    private static String packageVersionString;

    @Override
    public void onCreate() {
        super.onCreate();
        mRequestQueue = Volley.newRequestQueue(this);
        try {
            packageVersionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + e.getMessage());
        }
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static String getPackageVersionString() {
        return packageVersionString;
    }
}
