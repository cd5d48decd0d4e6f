/*
 * Sets up the app process: a React Native host that loads the autolinked packages plus two added
 * by hand and takes its JS bundle from CodePush, and the Marketing Cloud push SDK configured from
 * string resources. The SDK's notification hook builds each notification, pointing its tap at the
 * message URL or the app's launch intent and tagging that intent with a pressAction extra and the
 * message bytes under the key RNSFMCMessageModule looks for, so the payload can reach JavaScript.
 * Messages whose category is ReadyToPickUp also get two action buttons with their own pressAction
 * values. onCreate configures and initializes the SDK before loading the native libraries.
 */
package com.soltanor;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.internal.i;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private static final String TAG = "~#kDebug";
  private static final String SALESFORCE_TAG = "~#kDebug::[Salesforce]";
  private static final String HELPSHIFT_TAG = "~#kDebug::[HelpShift]";

  /**
   * With developer support off, the host loads the bundle from the path getJSBundleFile returns
   * instead of from a packager.
   */
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new ActivityStarterReactPackage());
           packages.add(new RNSFMCMessagePackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
        @Override
        protected String getJSBundleFile() {
          return CodePush.getJSBundleFile();
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The lambda given to NotificationCustomizationOptions runs once per incoming message and must
    // return the builder for that message's notification.
    MarketingCloudConfig config = MarketingCloudConfig.builder()
            .setApplicationId(getResources().getString(R.string.PUSH_APPLICATION_ID))
            .setAccessToken(getResources().getString(R.string.PUSH_ACCESS_TOKEN))
            .setMarketingCloudServerUrl(getResources().getString(R.string.PUSH_TSE))
            .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(
                    (context, notificationMessage) -> {
                      String targetUrl = notificationMessage.url();
                      Log.i(SALESFORCE_TAG, "NotificationCompat.Builder > notificationMessage.url(): " + notificationMessage.url());
                    
                      Intent intent;
                      // A null or empty URL falls back to the app's own launch intent; any other
                      // value opens through ACTION_VIEW, so an https link goes to whatever app
                      // handles it.
                      if (TextUtils.isEmpty(targetUrl)) {
                          intent = context.getPackageManager()
                                  .getLaunchIntentForPackage(context.getPackageName());
                      } else {
                          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                      }

                      // add open app if tap on body of notification
                      Bundle bundle = new Bundle();
                      // Stored under the same key as SFMC_EXTRA_MESSAGE in RNSFMCMessageModule,
                      // which makes handleNotification and getBundleFromIntent read the message
                      // payload instead of copying the raw extras.
                      bundle.putByteArray("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE", i.a(notificationMessage));
                      intent.putExtras(bundle);
                      // Default pressAction for a tap on the notification body; the ReadyToPickUp
                      // branch changes it while building its buttons and restores it before the
                      // body intent is created.
                      intent.putExtra("pressAction", "default");


                      // Starts from the SDK's default builder on its default channel; the code
                      // below only adds color, action buttons and the body tap intent.
                      NotificationCompat.Builder mBuilder = NotificationManager
                              .getDefaultNotificationBuilder(context, notificationMessage, NotificationManager
                                      .createDefaultNotificationChannel(context), R.drawable.ic_notification);

                      mBuilder.setColor(getResources().getColor(R.color.accentColor));

                      if(notificationMessage.payload() != null){
                        // Payload values are Strings.
                        String category = notificationMessage.payload().get("category");
                        if(category != null) {
                          Log.i(SALESFORCE_TAG, "NotificationCompat.Builder > category " + category);

                          // Only this category gets buttons; any other category is just logged and
                          // the notification keeps the body tap alone.
                          if (category.equals("ReadyToPickUp")) {
                          Log.i(SALESFORCE_TAG, "NotificationCompat.Builder > add activity for ReadyToPickUp");
                            // Must be set before the getActivity call below, because a
                            // PendingIntent captures the intent's extras as they are when it is
                            // created.
                            intent.putExtra("pressAction", "1");
                            // Intents that differ only in extras match the same PendingIntent. The
                            // distinct request codes, derived from the notification id, keep the
                            // buttons of every notification from sharing one, which
                            // FLAG_UPDATE_CURRENT would otherwise overwrite.
                            PendingIntent onMyWayPendingIntent = PendingIntent.getActivity(
                                    context, -2 * notificationMessage.notificationId() - 1, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                            );
                            mBuilder.addAction(R.drawable.ic_notification,
                                    "I' am on my way",
                                    // we need to redirect to be able to report opens
                                    NotificationManager.redirectIntentForAnalytics(context, onMyWayPendingIntent, notificationMessage, true));

                            // The PendingIntent above already holds the "1" extra.
                            intent.putExtra("pressAction", "2");
                            // Worked example: for notificationId 5 the on-my-way code is -11, this
                            // okay code is -12 and the body tap code is 5, so for non-negative ids
                            // the button codes are negative and never equal the body's.
                            PendingIntent okayPendingIntent = PendingIntent.getActivity(
                                    context, -2 * notificationMessage.notificationId() - 2, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                            );
                            mBuilder.addAction(R.drawable.ic_notification,
                                    "Okay",
                                    // we need to redirect to be able to report opens
                                    NotificationManager.redirectIntentForAnalytics(context, okayPendingIntent, notificationMessage, true));
                            // Without this reset the body tap PendingIntent built below would
                            // carry "2", and tapping the notification body would report the Okay
                            // action.
                            intent.putExtra("pressAction", "default");
                          }
                        }
                      }

                      // The body tap uses the bare notificationId as its request code and goes
                      // through the same analytics redirect as the buttons.
                      mBuilder.setContentIntent(NotificationManager.redirectIntentForAnalytics(context, PendingIntent.getActivity(
                              context, notificationMessage.notificationId(), intent,
                              // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
                              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                      ), notificationMessage, true));


                      return mBuilder;
                    }))
            .setAnalyticsEnabled(true)
            .build(this);

    // The callback only logs the status, so the rest of onCreate proceeds without waiting on or
    // checking the result.
    MarketingCloudSdk.init(this, config, initializationStatus -> {
      Log.i("INIT", initializationStatus.toString());
    });
    // Loads React Native's native libraries; the false argument turns off native exopackage
    // loading.
    SoLoader.init(this,  /* native exopackage */ false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
  /**
   * Flipper is not initialized in this build.
   */
  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
