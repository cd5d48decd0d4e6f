/*
 * Starts the shell under Robolectric, with TestMainApplication as the application. It checks what
 * onCreate and MainActivity set up: the Marketing Cloud config from string resources, the React
 * host's packages and CodePush bundle path, and a classic root view that outlives the JS engine
 * failing to start.
 */
package com.soltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.common.UIManagerType;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

  @Test
  public void onCreateConfiguresMarketingCloudAndTheReactHost() {
    Application app = RuntimeEnvironment.getApplication();
    final MarketingCloudConfig[] config = new MarketingCloudConfig[1];
    // The callback must run before requestSdk returns, or config[0] stays null and the asserts
    // below throw.
    MarketingCloudSdk.requestSdk(sdk -> config[0] = sdk.getMarketingCloudConfig());

    assertEquals(app.getString(R.string.PUSH_APPLICATION_ID), config[0].applicationId());
    assertEquals(app.getString(R.string.PUSH_ACCESS_TOKEN), config[0].accessToken());
    assertEquals(app.getString(R.string.PUSH_TSE), config[0].marketingCloudServerUrl());
    assertEquals("00000000-0000-0000-0000-000000000000", app.getString(0x7f120003));

    List<Class<?>> packages = new ArrayList<>();
    // Only classes are compared, and containsAll lets the host hold more packages than these four.
    for (ReactPackage p : ((MainApplication) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
      packages.add(p.getClass());
    }
    assertTrue(packages.containsAll(Arrays.asList(MainReactPackage.class, CodePush.class,
        ActivityStarterReactPackage.class, RNSFMCMessagePackage.class)));
    assertEquals("assets://index.android.bundle", CodePush.getJSBundleFile());
  }

  @Test
  public void mainActivityShowsAClassicRootViewWhileTheJsEngineCannotStartHere() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // A normal permission: Android grants it at install from the manifest.
    shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
    final CountDownLatch engineFailed = new CountDownLatch(1);
    // The default handler is swapped for one that only counts an UnsatisfiedLinkError, so the
    // engine's failure on its own thread does not end the run. finally puts the old handler back.
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      if (e instanceof UnsatisfiedLinkError) {
        engineFailed.countDown();
      }
    });
    // Without React Native's native libraries, as on this JVM: loading one fails.
    SoLoader.deinitForTest();
    try {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

      ViewGroup content = activity.findViewById(android.R.id.content);
      ReactRootView root = (ReactRootView) content.getChildAt(0);
      // DEFAULT means the root view uses the classic UI manager, not the new renderer.
      assertEquals(UIManagerType.DEFAULT, root.getUIManagerType());
      assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());
      // The React context is made on its own thread, where the JS engine's native code is missing.
      assertTrue(engineFailed.await(10, TimeUnit.SECONDS));
      // The engine failing must not finish the activity.
      assertFalse(activity.isFinishing());
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
  }
}
