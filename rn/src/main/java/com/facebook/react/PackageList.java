package com.facebook.react;

import android.app.Application;
import android.content.res.Resources;

import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.soltanor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The package list React Native's autolinking generates for the shell: React Native's own main
 * package and the one autolinked library, react-native-code-push.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  private Application getApplication() {
    return this.reactNativeHost.getApplication();
  }

  private Resources getResources() {
    return this.getApplication().getResources();
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      // The shell has no com.soltanor.BuildConfig; it is a release build (developer support off).
      new CodePush(getResources().getString(R.string.CodePushDeploymentKey), getApplication().getApplicationContext(), false)
    ));
  }
}
