// Stand-in for com.salesforce.marketingcloud.MarketingCloudSdk of the Salesforce Marketing Cloud
// SDK (com.salesforce.marketingcloud:marketingcloudsdk), which no reachable registry serves. Only
// the members the React Native shell calls: init, requestSdk and getPushMessageManager.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;

import java.util.ArrayList;
import java.util.List;

public class MarketingCloudSdk {

  public interface InitializationListener {
    void complete(InitializationStatus status);
  }

  public interface WhenReadyListener {
    void ready(MarketingCloudSdk sdk);
  }

  private static MarketingCloudSdk instance;
  private static final List<WhenReadyListener> waiting = new ArrayList<>();

  private final MarketingCloudConfig config;
  private final PushMessageManager pushMessageManager;

  private MarketingCloudSdk(Context context, MarketingCloudConfig config) {
    this.config = config;
    this.pushMessageManager = new PushMessageManager(context, config);
  }

  /** Sets the SDK up with the given configuration, then serves every requestSdk made so far. */
  public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
    if (context == null || config == null) {
      throw new IllegalArgumentException("context and config are required");
    }
    MarketingCloudSdk sdk = new MarketingCloudSdk(context.getApplicationContext(), config);
    List<WhenReadyListener> ready;
    synchronized (MarketingCloudSdk.class) {
      instance = sdk;
      ready = new ArrayList<>(waiting);
      waiting.clear();
    }
    if (listener != null) {
      listener.complete(new InitializationStatus(InitializationStatus.Status.SUCCESS));
    }
    for (WhenReadyListener l : ready) {
      l.ready(sdk);
    }
  }

  /** Hands the SDK to the listener now if it is initialized, otherwise once init has run. */
  public static void requestSdk(WhenReadyListener listener) {
    MarketingCloudSdk sdk;
    synchronized (MarketingCloudSdk.class) {
      sdk = instance;
      if (sdk == null) {
        waiting.add(listener);
        return;
      }
    }
    listener.ready(sdk);
  }

  public MarketingCloudConfig getMarketingCloudConfig() {
    return config;
  }

  public PushMessageManager getPushMessageManager() {
    return pushMessageManager;
  }
}
