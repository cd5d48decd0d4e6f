/*
 * Checks under Robolectric that ActivityStarterModule.navigateToNative starts the open-source
 * licences screen only once the React context knows a resumed activity. It then starts that screen
 * from the activity, not from the application.
 */
package com.soltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStarterModuleTest {

  @Test
  public void navigateToNativeOpensTheLicencesOnlyFromAnActivityInFront() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ActivityStarterModule module = new ActivityStarterModule(context);
    Activity front = Robolectric.buildActivity(Activity.class).setup().get();

    // Before onHostResume the context has no current activity, so nothing may start, neither from
    // the activity nor from the application.
    module.navigateToNative();
    assertNull(shadowOf(front).getNextStartedActivity());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    // onHostResume makes front the context's current activity, which navigateToNative then starts
    // from.
    context.onHostResume(front);
    module.navigateToNative();
    Intent started = shadowOf(front).getNextStartedActivity();
    assertEquals(OssLicensesMenuActivity.class.getName(), started.getComponent().getClassName());
  }
}
