/*
 * Exposes a React Native module named ActivityStarter whose navigateToNative method opens the Play
 * services open-source licenses screen on top of the current activity. When no activity is
 * attached, the call does nothing and reports nothing back to JavaScript.
 */
package com.soltanor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

public class ActivityStarterModule extends ReactContextBaseJavaModule {
  // Constructor
  public ActivityStarterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "ActivityStarter";
  }

  @ReactMethod
  public void navigateToNative() {
    Activity currentActivity = getCurrentActivity();
    if(currentActivity != null) {
      Intent intent = new Intent(currentActivity, OssLicensesMenuActivity.class);
      currentActivity.startActivity(intent);
    }
  }
}
