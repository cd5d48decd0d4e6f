/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are saved in shared preferences and
 * handed to the Marketing Cloud SDK, and incoming messages are passed to the SDK when they are
 * Marketing Cloud pushes. Every message's data is also copied into a map, and those marked
 * content-available "1" go to JavaScript as a SilentNotificationMessage event through
 * RNSFMCMessageModule. Silent events need the React context that RNSFMCMessageModule's constructor
 * installs here.
 */
package com.soltanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;

import java.util.Objects;
import java.util.Set;

public class RNFirebaseMessagingService extends FirebaseMessagingService {
  private final static String FIREBASE_TAG = "~#kDebug::[Firebase]";
  /**
   * Stays null until RNSFMCMessageModule is constructed; a silent message that arrives before then
   * is dropped.
   */
  private static ReactContext reactContext = null;

  public static void setReactContext(ReactContext context) {
    RNFirebaseMessagingService.reactContext = context;
  }

  @Override
  public void onNewToken(String newToken) {
    super.onNewToken(newToken);
    Log.i(FIREBASE_TAG, "newToken received");
    // Stores the Firebase token in shared preferences
    SharedPreferences pref = getSharedPreferences("_", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    edit.putString("fb", newToken);
    edit.apply();
    MarketingCloudSdk.requestSdk(sdk -> sdk.getPushMessageManager().setPushToken(newToken));
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);
    // Other messages skip the SDK but still reach the silent-message check below.
    if (PushMessageManager.isMarketingCloudPush(message)) {
      MarketingCloudSdk.requestSdk(sdk -> {
        sdk.getPushMessageManager().handleMessage(message);
      });
    }
    Log.i(FIREBASE_TAG, "Data:" + message.getData());

    WritableMap params = Arguments.createMap();
    Set<String> keys = message.getData().keySet();
    for (String key : keys) {
      String attr = message.getData().get(key);
      params.putString(key, attr);
    }

    if (Objects.equals(params.getString("content-available"), "1") && reactContext != null) {
      params.putString("Action", "");
      params.putString("pressAction", "silent");
      RNSFMCMessageModule.sendEvent(reactContext, "SilentNotificationMessage", params);
    }
 }

}
