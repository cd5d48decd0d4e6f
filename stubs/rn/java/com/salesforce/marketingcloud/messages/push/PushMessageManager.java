// Stand-in for com.salesforce.marketingcloud.messages.push.PushMessageManager of the Salesforce
// Marketing Cloud SDK (not served by any reachable registry): keeps the push token it is given,
// tells Marketing Cloud pushes (data "_sid" = "SFMC") from others, and shows a Marketing Cloud
// push through the notification builder of the configured NotificationCustomizationOptions.
package com.salesforce.marketingcloud.messages.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.Map;
import java.util.Random;

public class PushMessageManager {
  private static final String KEY_SOURCE = "_sid";
  private static final String SOURCE_MARKETING_CLOUD = "SFMC";
  private static final String PREFS = "com.salesforce.marketingcloud.push";
  private static final String KEY_TOKEN = "push_token";

  private final Context context;
  private final MarketingCloudConfig config;
  private final Random random = new Random();

  public PushMessageManager(Context context, MarketingCloudConfig config) {
    this.context = context;
    this.config = config;
  }

  public static boolean isMarketingCloudPush(RemoteMessage message) {
    return message != null && SOURCE_MARKETING_CLOUD.equals(message.getData().get(KEY_SOURCE));
  }

  public void setPushToken(String token) {
    prefs().edit().putString(KEY_TOKEN, token).apply();
  }

  public String getPushToken() {
    return prefs().getString(KEY_TOKEN, null);
  }

  /**
   * Shows a Marketing Cloud push as a notification. Returns false for a push that is not one; a
   * Marketing Cloud push without an alert is taken but shows nothing.
   */
  public boolean handleMessage(RemoteMessage message) {
    if (!isMarketingCloudPush(message)) {
      return false;
    }
    Map<String, String> data = message.getData();
    if (TextUtils.isEmpty(data.get(NotificationMessage.KEY_ALERT))) {
      return true;
    }
    int notificationId = random.nextInt(Integer.MAX_VALUE);
    NotificationMessage notificationMessage =
        new NotificationMessage(data.get(NotificationMessage.KEY_ID), notificationId, data);

    NotificationCustomizationOptions options = config.notificationCustomizationOptions();
    NotificationCompat.Builder builder;
    if (options != null) {
      builder = options.getNotificationBuilder().setupNotificationBuilder(context, notificationMessage);
    } else {
      builder = NotificationManager.getDefaultNotificationBuilder(context, notificationMessage,
          NotificationManager.createDefaultNotificationChannel(context), context.getApplicationInfo().icon);
    }
    if (builder != null) {
      android.app.NotificationManager manager =
          (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.notify(notificationId, builder.build());
    }
    return true;
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }
}
