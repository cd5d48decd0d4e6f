/*
 * Gives React Native one native module, RNSFMCMessageModule, and no view managers. A new module is
 * built on the given React context each time React Native asks for the modules.
 */
package com.soltanor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands the "RNSFMCMessage" native module (Marketing Cloud pushes and their events) to React Native.
 */
public class RNSFMCMessagePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new RNSFMCMessageModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The module has no UI of its own, so it offers no view managers.
    return Collections.emptyList();
  }
}
