package com.soltanor.bpht;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and TabSpec run (tab widget, indicators, tab clicks). Robolectric's
 * default ShadowTabHost replaces them with a fake that the profile's FragmentTabHost cannot use.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
