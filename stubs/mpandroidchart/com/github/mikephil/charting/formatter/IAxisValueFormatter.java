package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart (not served): turns an axis position, or a drawn bar value,
 * into the text shown for it.
 */
public interface IAxisValueFormatter {

    /** The text for {@code value}; {@code axis} is the axis being labelled, or null for a bar value. */
    String getFormattedValue(float value, AxisBase axis);
}
