package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served): a list of entries and their colours. Entry i
 * is drawn in colour i of the list, the list repeating when it is shorter than the entries.
 */
public abstract class DataSet<E extends Entry> {
    private static final int DEFAULT_COLOR = Color.rgb(74, 144, 217);

    private final List<E> entries;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    /** {@code label} would name the set in a legend, which no chart here draws. */
    public DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<E>() : entries;
    }

    public List<E> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setColor(int color) {
        setColors(color);
    }

    /** The colour of entry {@code index}. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return colors.get(index % colors.size());
    }

    /** Whether each entry's value is written on the chart. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
