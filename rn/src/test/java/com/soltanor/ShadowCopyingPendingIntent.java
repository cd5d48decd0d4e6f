package com.soltanor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * On a device the system keeps its own copy of a PendingIntent's intent, so changing the intent
 * afterwards does not change the PendingIntent. Robolectric keeps the caller's object; this makes
 * it keep a copy, as the system does.
 */
@Implements(PendingIntent.class)
public class ShadowCopyingPendingIntent extends ShadowPendingIntent {
  @Implementation
  protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
    return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags);
  }

  @Implementation
  protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, Bundle options) {
    return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags, options);
  }
}
