// Stand-in for com.salesforce.marketingcloud.MarketingCloudConfig of the Salesforce Marketing Cloud
// SDK (not served by any reachable registry): the builder the shell calls, checking what the SDK
// needs (application id, access token, an http(s) server URL).
package com.salesforce.marketingcloud;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public final class MarketingCloudConfig {
  private final String applicationId;
  private final String accessToken;
  private final String marketingCloudServerUrl;
  private final NotificationCustomizationOptions notificationCustomizationOptions;
  private final boolean analyticsEnabled;

  private MarketingCloudConfig(Builder b) {
    applicationId = b.applicationId;
    accessToken = b.accessToken;
    marketingCloudServerUrl = b.marketingCloudServerUrl;
    notificationCustomizationOptions = b.notificationCustomizationOptions;
    analyticsEnabled = b.analyticsEnabled;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String applicationId() {
    return applicationId;
  }

  public String accessToken() {
    return accessToken;
  }

  public String marketingCloudServerUrl() {
    return marketingCloudServerUrl;
  }

  public NotificationCustomizationOptions notificationCustomizationOptions() {
    return notificationCustomizationOptions;
  }

  public boolean analyticsEnabled() {
    return analyticsEnabled;
  }

  public static final class Builder {
    private String applicationId;
    private String accessToken;
    private String marketingCloudServerUrl;
    private NotificationCustomizationOptions notificationCustomizationOptions;
    private boolean analyticsEnabled;

    public Builder setApplicationId(String applicationId) {
      this.applicationId = applicationId;
      return this;
    }

    public Builder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    public Builder setMarketingCloudServerUrl(String url) {
      this.marketingCloudServerUrl = url;
      return this;
    }

    public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
      this.notificationCustomizationOptions = options;
      return this;
    }

    public Builder setAnalyticsEnabled(boolean enabled) {
      this.analyticsEnabled = enabled;
      return this;
    }

    public MarketingCloudConfig build(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("context is required");
      }
      if (TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(accessToken)) {
        throw new IllegalStateException("applicationId and accessToken are required");
      }
      String scheme = marketingCloudServerUrl == null ? null : Uri.parse(marketingCloudServerUrl).getScheme();
      if (!"https".equals(scheme) && !"http".equals(scheme)) {
        throw new IllegalStateException("marketingCloudServerUrl must be an http(s) URL: " + marketingCloudServerUrl);
      }
      return new MarketingCloudConfig(this);
    }
  }
}
