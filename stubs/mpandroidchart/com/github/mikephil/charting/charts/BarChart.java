package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for MPAndroidChart (not served): a bar chart View. Each entry is a bar centred at its
 * x, of the data's bar width, in its data set's colour for that entry. Value labels run up the
 * left (and right) axis; the x axis is labelled through its formatter under each bar or bar
 * group, or at the number of evenly spaced places set by setLabelCount. groupBars places the
 * bars of several sets side by side. At most the visible x range set shows at once; dragging
 * sideways scrolls the rest into view. Zooming is not done (every caller turns scaling off).
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private boolean grouped;
    private float groupFromX;
    private float groupWidth;
    private int groupCount;

    private float visibleXRangeMin;
    private float visibleXRangeMax;
    private boolean dragEnabled = true;

    /** How far the view is scrolled right, in x units. */
    private float scrollOffset;
    /** From the last draw: x units per pixel, and how far the view can scroll. */
    private float unitsPerPixel;
    private float maxScrollOffset;
    private float lastTouchX;
    private float downX;
    private float downY;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    public void setData(BarData data) {
        super.setData(data);
        grouped = false;
        scrollOffset = 0;
    }

    /**
     * Puts the i-th bar of every data set side by side in group i, groups one after another from
     * {@code fromX}. A group is (bar width + barSpace) * data sets + groupSpace wide: groupSpace/2
     * at each end, and barSpace/2 on each side of each bar. Moves each entry to its bar's centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float barWidth = data.getBarWidth();
        groupCount = 0;
        for (BarDataSet set : sets) {
            groupCount = Math.max(groupCount, set.getEntries().size());
        }
        groupWidth = (barWidth + barSpace) * sets.size() + groupSpace;
        groupFromX = fromX;
        for (int g = 0; g < groupCount; g++) {
            float x = fromX + g * groupWidth + groupSpace / 2;
            for (BarDataSet set : sets) {
                x += barSpace / 2;
                if (g < set.getEntries().size()) {
                    set.getEntries().get(g).setX(x + barWidth / 2);
                }
                x += barWidth + barSpace / 2;
            }
        }
        grouped = true;
    }

    /** At least {@code minXRange} and at most {@code maxXRange} x units show at once (0: no limit). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMin = minXRange;
        visibleXRangeMax = maxXRange;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Does nothing: this stand-in never zooms (every caller turns scaling off). */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Does nothing: this stand-in never zooms (every caller turns scaling off). */
    public void setPinchZoom(boolean enabled) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || maxScrollOffset <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollOffset -= (event.getX() - lastTouchX) * unitsPerPixel;
                scrollOffset = Math.max(0, Math.min(maxScrollOffset, scrollOffset));
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(8);
        float top = drawDescription(canvas, pad);
        float bottom = getHeight() - pad;
        float left = pad;
        float right = getWidth() - pad;
        maxScrollOffset = 0;
        if (data == null) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float half = data.getBarWidth() / 2;

        // Data extent
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX() - half);
                maxX = Math.max(maxX, e.getX() + half);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        if (grouped) {
            minX = groupFromX;
            maxX = groupFromX + groupCount * groupWidth;
        }

        // Value axis: about five even steps covering the values and 0
        double raw = (maxY - minY > 0 ? maxY - minY : 1) / 5.0;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        double step = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag;
        float axisMin = (float) (Math.floor(minY / step) * step);
        float axisMax = (float) (Math.ceil(maxY / step) * step);
        if (axisMax <= axisMin) {
            axisMax = (float) (axisMin + step);
        }
        int ticks = (int) Math.round((axisMax - axisMin) / step);
        List<String> yLabels = new ArrayList<>();
        for (int i = 0; i <= ticks; i++) {
            yLabels.add(format(axisLeft.getValueFormatter(), (float) (axisMin + i * step), axisLeft));
        }
        if (axisLeft.isEnabled()) {
            left += labelsWidth(yLabels, axisLeft) + dp(4);
        }
        if (axisRight.isEnabled()) {
            right -= labelsWidth(yLabels, axisRight) + dp(4);
        }

        // Visible window along x
        float total = maxX - minX;
        float viewWidth = total;
        if (visibleXRangeMax > 0 && viewWidth > visibleXRangeMax) {
            viewWidth = visibleXRangeMax;
        }
        if (viewWidth < visibleXRangeMin) {
            viewWidth = visibleXRangeMin;
        }
        maxScrollOffset = Math.max(0, total - viewWidth);
        scrollOffset = Math.max(0, Math.min(maxScrollOffset, scrollOffset));
        float viewStart = minX + scrollOffset;

        // Where the x labels go, and the room they take
        List<Float> positions = new ArrayList<>();
        if (xAxis.getLabelCount() > 0) {
            int count = xAxis.getLabelCount();
            for (int i = 0; i < count; i++) {
                positions.add(count == 1 ? viewStart + viewWidth / 2 : viewStart + i * viewWidth / (count - 1));
            }
        } else if (grouped) {
            for (int g = 0; g < groupCount; g++) {
                positions.add(groupFromX + (g + 0.5f) * groupWidth);
            }
        } else {
            TreeSet<Float> xs = new TreeSet<>();
            for (BarDataSet set : sets) {
                for (BarEntry e : set.getEntries()) {
                    xs.add(e.getX());
                }
            }
            positions.addAll(xs);
        }
        List<String> xLabels = new ArrayList<>();
        float xLabelsHeight = 0;
        paint.setTextSize(dp(xAxis.getTextSize()));
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        for (float p : positions) {
            String label = xAxis.isEnabled() ? format(xAxis.getValueFormatter(), p, xAxis) : "";
            xLabels.add(label);
            if (!label.isEmpty()) {
                xLabelsHeight = Math.max(xLabelsHeight, rotatedHeight(label, angle));
            }
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= xLabelsHeight + dp(4);
            } else {
                top += xLabelsHeight + dp(4);
            }
        }
        float contentWidth = right - left;
        float contentHeight = bottom - top;
        if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0) {
            return;
        }
        unitsPerPixel = viewWidth / contentWidth;
        float yScale = contentHeight / (axisMax - axisMin);

        // Grid and axis lines
        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(dp(1));
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            for (int i = 0; i <= ticks; i++) {
                float y = (float) (bottom - i * step * yScale);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float p : positions) {
                float x = left + (p - viewStart) / unitsPerPixel;
                if (x >= left && x <= right) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
            }
        }
        paint.setColor(TEXT_COLOR);
        float zeroY = bottom + axisMin * yScale;
        canvas.drawLine(left, zeroY, right, zeroY, paint);
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom : top;
            canvas.drawLine(left, y, right, y, paint);
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }

        // Bars, and their values where switched on
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(9));
        for (BarDataSet set : sets) {
            List<BarEntry> entries = set.getEntries();
            for (int k = 0; k < entries.size(); k++) {
                BarEntry e = entries.get(k);
                float x0 = left + (e.getX() - half - viewStart) / unitsPerPixel;
                float x1 = left + (e.getX() + half - viewStart) / unitsPerPixel;
                if (x1 < left || x0 > right) {
                    continue;
                }
                float yTop = bottom - (Math.max(0, e.getY()) - axisMin) * yScale;
                float yBottom = bottom - (Math.min(0, e.getY()) - axisMin) * yScale;
                paint.setColor(set.getColor(k));
                canvas.drawRect(x0, yTop, x1, yBottom, paint);
                if (set.isDrawValuesEnabled()) {
                    String text = format(data.getValueFormatter(), e.getY(), null);
                    paint.setColor(TEXT_COLOR);
                    canvas.drawText(text, (x0 + x1) / 2,
                            e.getY() >= 0 ? yTop - dp(2) : yBottom + dp(2) - paint.ascent(), paint);
                }
            }
        }
        canvas.restore();

        // Value labels
        paint.setColor(TEXT_COLOR);
        for (int i = 0; i <= ticks; i++) {
            float y = (float) (bottom - i * step * yScale) - (paint.ascent() + paint.descent()) / 2;
            if (axisLeft.isEnabled()) {
                paint.setTextSize(dp(axisLeft.getTextSize()));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabels.get(i), left - dp(4), y, paint);
            }
            if (axisRight.isEnabled()) {
                paint.setTextSize(dp(axisRight.getTextSize()));
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(yLabels.get(i), right + dp(4), y, paint);
            }
        }

        // X labels, centred under (or over) their place and turned by the rotation angle
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.descent() - paint.ascent();
        for (int i = 0; i < positions.size(); i++) {
            String label = xLabels.get(i);
            float x = left + (positions.get(i) - viewStart) / unitsPerPixel;
            if (label.isEmpty() || x < left - 1 || x > right + 1) {
                continue;
            }
            float h = rotatedHeight(label, angle);
            float cy = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + dp(4) + h / 2 : top - dp(4) - h / 2;
            String[] lines = label.split("\n");
            float y = cy - lines.length * lineHeight / 2 - paint.ascent();
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, cy);
            for (String line : lines) {
                canvas.drawText(line, x, y, paint);
                y += lineHeight;
            }
            canvas.restore();
        }
    }

    private float labelsWidth(List<String> labels, YAxis axis) {
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (String label : labels) {
            width = Math.max(width, paint.measureText(label));
        }
        return width;
    }

    /** Height of a (multi-line) label once turned by {@code angle}; uses the paint's text size. */
    private float rotatedHeight(String label, double angle) {
        String[] lines = label.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = lines.length * (paint.descent() - paint.ascent());
        return (float) (Math.abs(width * Math.sin(angle)) + Math.abs(height * Math.cos(angle)));
    }
}
