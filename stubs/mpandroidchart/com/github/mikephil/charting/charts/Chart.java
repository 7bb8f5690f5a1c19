package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart (not served): the View both charts share. It holds the data, the
 * description and the legend switch, measures to 250dp where its size is not fixed (e.g.
 * wrap_content in a list row) and draws the description; the subclasses draw the data.
 * Animations are not played: the chart is drawn complete at once.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected static final int TEXT_COLOR = Color.DKGRAY;
    protected static final int LINE_COLOR = Color.LTGRAY;

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final DecimalFormat numberFormat = new DecimalFormat("#.##");

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets what is drawn; the chart shows it on its next draw (invalidate or an animate call). */
    public void setData(T data) {
        this.data = data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Redraws the chart (drawn complete, without animation). */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Redraws the chart (drawn complete, without animation). */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(250);
        setMeasuredDimension(resolveSize(Math.max(size, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(size, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The text for {@code value}: through {@code formatter} if there is one (null counts as no
     * text), else a plain number.
     */
    protected String format(IAxisValueFormatter formatter, float value, AxisBase axis) {
        if (formatter != null) {
            String text = formatter.getFormattedValue(value, axis);
            return text == null ? "" : text;
        }
        return numberFormat.format(value);
    }

    /**
     * Draws the description, if enabled and not empty, right-aligned at the top.
     *
     * @return the y below it, where the chart itself may start
     */
    protected float drawDescription(Canvas canvas, float top) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) {
            return top;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(dp(description.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - dp(8), top - paint.ascent(), paint);
        return top + paint.descent() - paint.ascent() + dp(4);
    }
}
