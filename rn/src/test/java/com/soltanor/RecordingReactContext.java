/*
 * A React context that records each JS device event emitted through it. getJSModule answers only
 * for RCTDeviceEventEmitter, with a proxy that appends each call's event name and map to two lists
 * at the same index.
 */
package com.soltanor;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A React context whose JS device event emitter records the events instead of sending them to JS. */
class RecordingReactContext extends ReactApplicationContext {
  final List<String> names = new ArrayList<>();
  final List<WritableMap> events = new ArrayList<>();

  RecordingReactContext(Context context) {
    super(context);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // Any other JS module fails at once, so a test notices JS calls it did not plan for.
    if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalStateException("no JS module " + jsInterface);
    }
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          names.add((String) args[0]);
          events.add((WritableMap) args[1]);
          return null;
        });
  }
}
