package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served): the chart legend. Every caller switches it off, so
 * the stand-in charts never draw one; only the switch is kept.
 */
public class Legend extends ComponentBase {
}
