package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served): a pie chart View. Slices run clockwise from the top,
 * each its value's share of the total, in the data set's colour for that entry; with the hole
 * on, a white hole (and a half-transparent ring around it, where that ring is the larger) covers
 * the centre. Values are written on the slices when switched on.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = dp(8);
        float top = drawDescription(canvas, pad);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.max(0, e.getY());
        }
        float radius = Math.min(getWidth() - 2 * pad, getHeight() - pad - top) / 2;
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = (top + getHeight() - pad) / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0, entries.get(i).getY()) / total * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        if (set.isDrawValuesEnabled()) {
            float textRadius = drawHole ? radius * (1 + holeRadius / 100) / 2 : radius * 0.6f;
            paint.setColor(Color.WHITE);
            paint.setTextSize(dp(10));
            paint.setTextAlign(Paint.Align.CENTER);
            start = -90;
            for (PieEntry e : entries) {
                float sweep = Math.max(0, e.getY()) / total * 360;
                if (sweep > 0) {
                    double mid = Math.toRadians(start + sweep / 2);
                    canvas.drawText(format(data.getValueFormatter(), e.getY(), null),
                            cx + (float) (textRadius * Math.cos(mid)),
                            cy + (float) (textRadius * Math.sin(mid)) - (paint.ascent() + paint.descent()) / 2, paint);
                }
                start += sweep;
            }
        }
    }
}
