package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served): one data point, an x position and a y value.
 */
public class Entry {
    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** Moves the point along x (BarChart.groupBars places grouped bars this way). */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
