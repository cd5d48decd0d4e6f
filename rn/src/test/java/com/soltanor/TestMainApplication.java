package com.soltanor;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric creates this in place of MainApplication (it looks for Test + the manifest's class).
 * React Native's native libraries are Android-only, so SoLoader runs in its test mode, where
 * loading a library does nothing; then the shell's own onCreate runs unchanged.
 */
public class TestMainApplication extends MainApplication {
  @Override
  public void onCreate() {
    SoLoader.setInTestMode();
    super.onCreate();
  }
}
