// Stand-in for com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions of the
// Salesforce Marketing Cloud SDK (not served by any reachable registry): holds the app's
// notification builder, which the SDK calls for each of its pushes.
package com.salesforce.marketingcloud.notifications;

public final class NotificationCustomizationOptions {
  private final NotificationManager.NotificationBuilder notificationBuilder;

  private NotificationCustomizationOptions(NotificationManager.NotificationBuilder notificationBuilder) {
    this.notificationBuilder = notificationBuilder;
  }

  public static NotificationCustomizationOptions create(NotificationManager.NotificationBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException("builder is required");
    }
    return new NotificationCustomizationOptions(builder);
  }

  public NotificationManager.NotificationBuilder getNotificationBuilder() {
    return notificationBuilder;
  }
}
