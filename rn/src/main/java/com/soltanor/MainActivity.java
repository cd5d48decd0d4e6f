package com.soltanor;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

public class MainActivity extends ReactActivity {
  private static final String TAG = "~#kDebug[MainActivity]";
  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Soltanor";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null drops any saved state, so after the process is recreated the activity starts
    // fresh instead of restoring old views.
    super.onCreate(null);
    Window window = getWindow();

    window.setNavigationBarColor(Color.TRANSPARENT);

    // Android 12 (API 31) and above
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      // This API only exists from API 31. It hides non-system overlay windows drawn over this
      // window.
      window.setHideOverlayWindows(true);
    } else {
      window.setAttributes(window.getAttributes());
    }
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, here a {@link MainActivityDelegate}.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new MainActivityDelegate(this, getMainComponentName());
  }

  public static class MainActivityDelegate extends ReactActivityDelegate {
    public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
      super(activity, mainComponentName);
    }

    @Override
    protected ReactRootView createRootView() {
      ReactRootView reactRootView = new ReactRootView(getContext());
      // The Fabric renderer is disabled.
      reactRootView.setIsFabric(false);
      return reactRootView;
    }
  }
}
