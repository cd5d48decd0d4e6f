// Stand-in for com.salesforce.marketingcloud.notifications.NotificationMessage of the Salesforce
// Marketing Cloud SDK (not served by any reachable registry): one Marketing Cloud push as the SDK
// reads it from the push data.
package com.salesforce.marketingcloud.notifications;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NotificationMessage {
  /** Push data keys the SDK reads itself; every key of the data stays in payload(). */
  public static final String KEY_ID = "_m";
  public static final String KEY_URL = "_od";
  public static final String KEY_TITLE = "title";
  public static final String KEY_SUBTITLE = "subtitle";
  public static final String KEY_ALERT = "alert";

  private final String id;
  private final int notificationId;
  private final Map<String, String> payload;

  public NotificationMessage(String id, int notificationId, Map<String, String> payload) {
    this.id = id;
    this.notificationId = notificationId;
    this.payload = Collections.unmodifiableMap(new LinkedHashMap<>(payload));
  }

  public String id() {
    return id;
  }

  public int notificationId() {
    return notificationId;
  }

  public String title() {
    return payload.get(KEY_TITLE);
  }

  public String subTitle() {
    return payload.get(KEY_SUBTITLE);
  }

  public String alert() {
    return payload.get(KEY_ALERT);
  }

  /** The URL the push opens ("open direct"), or null. */
  public String url() {
    return payload.get(KEY_URL);
  }

  public Map<String, String> payload() {
    return payload;
  }
}
