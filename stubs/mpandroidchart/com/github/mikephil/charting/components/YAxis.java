package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served): a value axis of a bar chart (left or right side),
 * drawn with evenly stepped value labels and, if enabled, horizontal grid lines.
 */
public class YAxis extends AxisBase {
}
