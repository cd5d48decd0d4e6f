/*
 * Bridges notification taps to JavaScript as the RNSFMCMessage module. A tap that reaches the
 * running activity as a new intent becomes a NotificationMessage event holding the intent action,
 * pressAction and either the Marketing Cloud payload or all raw extras, while
 * getInitialNotification lets JavaScript read the intent that launched the activity. The static
 * context and hasListeners flag are shared with RNFirebaseMessagingService, whose silent events
 * pass through the same sendEvent gate, so events are emitted only after JavaScript has called
 * addListener.
 */
package com.soltanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.FirebaseMessaging;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.Map;
import java.util.Set;

public class RNSFMCMessageModule extends ReactContextBaseJavaModule implements ActivityEventListener {
  private static final String TAG = "~#kDebug[RNSFMCMessage]";
  private static final String SFMC_EXTRA_MESSAGE = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";

  static ReactContext reactContext;
  /**
   * Set by any addListener call and cleared by any removeListeners call; while false, sendEvent
   * discards events rather than queueing them.
   */
  static boolean hasListeners = false;

  RNSFMCMessageModule(ReactApplicationContext context) {
    super(context);

    context.addActivityEventListener(this);
    RNSFMCMessageModule.reactContext = context;
    RNFirebaseMessagingService.setReactContext(context);
  }

  @Override
  public String getName() {
    return "RNSFMCMessage";
  }

  @Override
  public void onNewIntent(Intent intent) {
    if (intent.getExtras() != null) {
      RNSFMCMessageModule.handleNotification(intent, RNSFMCMessageModule.reactContext);
    }
  }

  /**
   * Payload keys are written after Action and pressAction, so a payload key with either name
   * overwrites them; e.g. pressAction "1" with payload {category: ReadyToPickUp} yields {Action,
   * pressAction: "1", category: "ReadyToPickUp"}. In the raw branch each extra is stringified with
   * toString, and a null value stays null.
   */
  public static void handleNotification(Intent intent, ReactContext context) {
    WritableMap params = Arguments.createMap();
    params.putString("Action", intent.getAction());
    if(intent.hasExtra("pressAction")) {
      params.putString("pressAction",intent.getStringExtra("pressAction"));
    }

    if (intent.hasExtra(SFMC_EXTRA_MESSAGE)) {
      NotificationMessage sfmcMessage = NotificationManager.extractMessage(intent);
      Map<String, String> payload = sfmcMessage.payload();
      for (String key : payload.keySet()) {
        params.putString(key, payload.get(key));
      }
    } else {
      Bundle bundle = intent.getExtras();
      Set<String> keys = bundle.keySet();
      for (String key : keys) {
        Object value = bundle.get(key);
        params.putString(key, value != null ? value.toString() : null);
      }
    }

      sendEvent(context, "NotificationMessage", params);

  }

  public static void sendEvent(ReactContext context,
                               String eventName,
                               WritableMap params) {
    if (RNSFMCMessageModule.hasListeners) {
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
  }

  /**
   * Unlike handleNotification, an intent without the Marketing Cloud extra yields null here
   * instead of its raw extras, so a plain app launch reports no initial notification.
   */
  private WritableMap getBundleFromIntent(Intent intent) {
    if (intent.getExtras() != null && intent.hasExtra(SFMC_EXTRA_MESSAGE)) {
      WritableMap params = Arguments.createMap();
      params.putString("Action", intent.getAction());
      if(intent.hasExtra("pressAction")) {
        params.putString("pressAction",intent.getStringExtra("pressAction"));
      }

      NotificationMessage sfmcMessage = NotificationManager.extractMessage(intent);
      Map<String, String> payload = sfmcMessage.payload();
      for (String key : payload.keySet()) {
        params.putString(key, payload.get(key));
      }

      return params;
    } else {
      return null;
    }
  }

  /**
   * Always resolves and never rejects: the result is null when no activity is attached or its
   * launching intent holds no Marketing Cloud message.
   */
  @ReactMethod
  public void getInitialNotification(Promise promise) {
    Activity mainActivity = getCurrentActivity();

    if (mainActivity != null) {
      WritableMap params = getBundleFromIntent(mainActivity.getIntent());
      if (params != null) {
        promise.resolve(params);
      } else {
        promise.resolve(null);
      }
    } else {
      promise.resolve(null);
    }
  }


  @ReactMethod
  public void addListener(String eventName) {
    RNSFMCMessageModule.hasListeners = true;
  }

  @ReactMethod
  public void removeListeners(Integer count) {
     RNSFMCMessageModule.hasListeners = false;
  }


  /**
   * Fetches the current token on demand and passes it to the SDK, the same hand-off onNewToken
   * makes for refreshed tokens, but without storing it in shared preferences.
   */
  @ReactMethod
  public void setToken() {
    Log.i(TAG, "setToken");
    FirebaseMessaging.getInstance().getToken()
        .addOnSuccessListener(token -> {
          MarketingCloudSdk.requestSdk(sdk -> sdk.getPushMessageManager().setPushToken(token));

        });


  }



  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

  }
}
