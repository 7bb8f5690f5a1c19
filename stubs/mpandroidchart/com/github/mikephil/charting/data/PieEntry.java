package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served): one pie slice; its share of the pie is its value
 * over the sum of all values.
 */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }
}
