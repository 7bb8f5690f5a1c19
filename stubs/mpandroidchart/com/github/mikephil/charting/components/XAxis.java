package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served): the x axis of a bar chart; its labels sit above
 * (TOP, the default) or below (BOTTOM) the bars and may be rotated.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Rotation of each label in degrees (negative turns it counter-clockwise). */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
