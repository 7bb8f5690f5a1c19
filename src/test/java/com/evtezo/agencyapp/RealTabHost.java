package com.evtezo.agencyapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run: Robolectric's own TabHost shadow looks for the tab widget in the
 * activity, not in a fragment's view, and adds no tab indicators. Use with RealTabSpec.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
