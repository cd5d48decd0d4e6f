package com.soltanor.bpht.pets;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run for the pet profile's FragmentTabHost: Robolectric's default
 * ShadowTabHost keeps no tab views, so the profile cannot style its current tab.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
