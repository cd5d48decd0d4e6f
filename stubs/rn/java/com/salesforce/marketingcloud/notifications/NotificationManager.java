// Stand-in for com.salesforce.marketingcloud.notifications.NotificationManager of the Salesforce
// Marketing Cloud SDK (not served by any reachable registry): its static helpers that the shell
// calls to build a notification, its channel and its tap intents, and to read a message back from
// a tap intent. Open analytics are not reported: redirectIntentForAnalytics hands back the intent.
package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.salesforce.marketingcloud.internal.i;

public final class NotificationManager {
  public static final String DEFAULT_CHANNEL_ID = "com.salesforce.marketingcloud.DEFAULT_CHANNEL";
  public static final String EXTRA_MESSAGE = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";

  public interface NotificationBuilder {
    NotificationCompat.Builder setupNotificationBuilder(Context context, NotificationMessage notificationMessage);
  }

  private NotificationManager() {
  }

  /** Creates (once) the channel the SDK's notifications go to and returns its id. */
  public static String createDefaultNotificationChannel(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      android.app.NotificationManager manager =
          (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
        manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing",
            android.app.NotificationManager.IMPORTANCE_DEFAULT));
      }
    }
    return DEFAULT_CHANNEL_ID;
  }

  public static NotificationCompat.Builder getDefaultNotificationBuilder(Context context,
      NotificationMessage message, String channelId, int smallIconResId) {
    String title = message.title();
    if (TextUtils.isEmpty(title)) {
      title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
    return new NotificationCompat.Builder(context, channelId)
        .setSmallIcon(smallIconResId)
        .setContentTitle(title)
        .setContentText(message.alert())
        .setSubText(message.subTitle())
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message.alert()))
        .setAutoCancel(true);
  }

  public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
      NotificationMessage message, boolean autoCancel) {
    return pendingIntent;
  }

  /** The message a tap intent carries under EXTRA_MESSAGE, or null. */
  public static NotificationMessage extractMessage(Intent intent) {
    byte[] bytes = intent == null ? null : intent.getByteArrayExtra(EXTRA_MESSAGE);
    return bytes == null ? null : i.b(bytes);
  }
}
