/*
 * Checks both ways the Firebase push token reaches Marketing Cloud. In one,
 * RNFirebaseMessagingService.onNewToken stores a fresh token and passes it on. In the other,
 * RNSFMCMessageModule.setToken fetches the current token from Firebase. marketingCloudToken reads
 * the token back from the SDK. tearDown drops the FirebaseApp a test initialized, so that a later
 * test can initialize it again.
 */
package com.soltanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.FirebaseApp;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

  @After
  public void tearDown() {
    FirebaseApp.clearInstancesForTest();
  }

  private static String marketingCloudToken() {
    final String[] token = new String[1];
    // The result is null unless requestSdk runs the callback before it returns.
    MarketingCloudSdk.requestSdk(sdk -> token[0] = sdk.getPushMessageManager().getPushToken());
    return token[0];
  }

  @Test
  public void aNewFirebaseTokenIsStoredAndHandedToMarketingCloud() {
    RNFirebaseMessagingService service = Robolectric.setupService(RNFirebaseMessagingService.class);

    service.onNewToken("token-1");

    Application app = RuntimeEnvironment.getApplication();
    // The service keeps the token in the private preferences file "_" under the key "fb".
    assertEquals("token-1", app.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", null));
    assertEquals("token-1", marketingCloudToken());
  }

  @Test
  public void setTokenHandsTheCurrentFirebaseTokenToMarketingCloud() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Firebase's store as an earlier registration of this app version left it (sender 000000000000
    // is gcm_defaultSenderId), so getToken() answers without the network.
    new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
    app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
        .putString("|T|000000000000|*", new JSONObject().put("token", "current-token")
            .put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString())
        .commit();
    FirebaseApp.initializeApp(app); // FirebaseInitProvider's job on a device
    RNSFMCMessageModule module = new RNSFMCMessageModule(new ReactApplicationContext(app));

    module.setToken();

    // setToken completes later, so the main looper is run in steps for up to ten seconds until the
    // SDK holds the token. A timeout then shows up as a plain mismatch in the assert below.
    long end = System.currentTimeMillis() + 10000;
    while (!"current-token".equals(marketingCloudToken()) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals("current-token", marketingCloudToken());
  }
}
