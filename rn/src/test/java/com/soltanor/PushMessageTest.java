/*
 * Sends pushes through RNFirebaseMessagingService and intents through RNSFMCMessageModule.
 * RecordingReactContext captures what would reach JS. ShadowArguments lets the module build its
 * event maps on the JVM. ShadowCopyingPendingIntent keeps each PendingIntent's intent as a copy,
 * so the saved intents checked here are the ones the notification holds.
 */
package com.soltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowCopyingPendingIntent.class})
public class PushMessageTest {
  private Application app;
  private RecordingReactContext js;
  private RNSFMCMessageModule module;
  private RNFirebaseMessagingService service;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // hasListeners is static, so a listener added in one test would carry into the next without
    // this reset.
    RNSFMCMessageModule.hasListeners = false;
    js = new RecordingReactContext(app);
    module = new RNSFMCMessageModule(js);
    service = Robolectric.setupService(RNFirebaseMessagingService.class);
  }

  // Posts a push shaped like a Marketing Cloud message (_sid SFMC, message id m-1, an alert) and
  // returns the first notification the service showed. A category, when given, decides the action
  // buttons.
  private Notification receiveMarketingCloudPush(String category) {
    RemoteMessage.Builder push = new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
        .addData("_sid", "SFMC").addData("_m", "m-1").addData("alert", "Rex is ready");
    if (category != null) {
      push.addData("category", category);
    }
    service.onMessageReceived(push.build());
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    return shadowOf(manager).getAllNotifications().get(0);
  }

  private static Intent savedIntent(android.app.PendingIntent pendingIntent) {
    return shadowOf(pendingIntent).getSavedIntent();
  }

  @Test
  public void aReadyToPickUpPushIsShownWithItsTwoActions() {
    Notification notification = receiveMarketingCloudPush("ReadyToPickUp");

    assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
    assertEquals(app.getResources().getColor(R.color.accentColor), notification.color);
    assertEquals(2, notification.actions.length);
    // Each button carries its own pressAction ("1", "2"), and a tap on the body carries "default",
    // so JS can tell the three apart.
    assertEquals("I' am on my way", notification.actions[0].title.toString());
    assertEquals("1", savedIntent(notification.actions[0].actionIntent).getStringExtra("pressAction"));
    assertEquals("Okay", notification.actions[1].title.toString());
    assertEquals("2", savedIntent(notification.actions[1].actionIntent).getStringExtra("pressAction"));
    assertEquals("default", savedIntent(notification.contentIntent).getStringExtra("pressAction"));
    // Showing a notification emits no JS event by itself.
    assertTrue(js.names.isEmpty()); // not a silent push
  }

  @Test
  public void aSilentDataPushBecomesAJsEventOnceJsListens() {
    RemoteMessage silent = new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
        .addData("content-available", "1").addData("orderId", "42").build();

    // With no JS listener registered yet, the silent push emits nothing.
    service.onMessageReceived(silent);
    assertTrue(js.names.isEmpty());

    module.addListener("SilentNotificationMessage");
    service.onMessageReceived(silent);
    assertEquals("SilentNotificationMessage", js.names.get(0));
    WritableMap event = js.events.get(0);
    // A silent push is marked pressAction "silent" with an empty Action, and its data keys, such
    // as orderId, are copied into the event.
    assertEquals("silent", event.getString("pressAction"));
    assertEquals("", event.getString("Action"));
    assertEquals("42", event.getString("orderId"));
  }

  @Test
  public void aTapOnAMarketingCloudNotificationBecomesAJsEvent() {
    Intent tap = savedIntent(receiveMarketingCloudPush(null).contentIntent);
    module.addListener("NotificationMessage");

    module.onNewIntent(tap);

    assertEquals("NotificationMessage", js.names.get(0));
    ReadableMap event = js.events.get(0);
    // The saved tap intent's action is MAIN, and it becomes the event's Action next to the push's
    // own data.
    assertEquals(Intent.ACTION_MAIN, event.getString("Action"));
    assertEquals("default", event.getString("pressAction"));
    assertEquals("Rex is ready", event.getString("alert"));

    // Once the one listener is removed, a second tap emits nothing, so the count stays at one.
    module.removeListeners(1);
    module.onNewIntent(tap);
    assertEquals(1, js.names.size());
  }

  @Test
  public void getInitialNotificationGivesTheLaunchingPushOrNull() {
    // "unset" shows whether a callback ran at all. null after the first call means it resolved
    // with null while the context had no current activity.
    final Object[] resolved = {"unset"};
    module.getInitialNotification(new PromiseImpl(args -> resolved[0] = args[0], args -> resolved[0] = "rejected"));
    assertNull(resolved[0]);

    Intent tap = savedIntent(receiveMarketingCloudPush(null).contentIntent);
    Activity launched = Robolectric.buildActivity(Activity.class, tap).create().get();
    // The activity launched with the tap intent becomes current, so the initial notification is
    // read from its intent, message id _m included.
    js.onHostResume(launched);
    module.getInitialNotification(new PromiseImpl(args -> resolved[0] = args[0], args -> resolved[0] = "rejected"));
    ReadableMap initial = (ReadableMap) resolved[0];
    assertEquals("default", initial.getString("pressAction"));
    assertEquals("m-1", initial.getString("_m"));
  }
}
