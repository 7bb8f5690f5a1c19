package com.github.sundeepk.compactcalendarview.domain;

/**
 * Stand-in for the compact-calendar-view Event (the served releases lack this constructor): a
 * mark on the calendar day holding {@code timeInMillis}, drawn in {@code color}, carrying a value.
 */
public class Event {
    private final int color;
    private final long timeInMillis;
    private final Object data;

    /** {@code parameter} names what the value is of; nothing shows or reads it. */
    public Event(int color, long timeInMillis, Object data, String parameter) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public Object getData() {
        return data;
    }
}
