package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served): a caption the chart draws in its top right corner
 * while enabled and not empty.
 */
public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
