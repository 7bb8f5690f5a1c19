package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for compact-calendar-view's CompactCalendarView (the served releases lack the Event
 * constructor the app calls): a View showing one month as a grid, a row of weekday names over
 * the days. A day with events gets a filled circle in its first event's colour behind its
 * number. The current day (today, or the day set by setCurrentDate or tapped last) is marked with
 * a large circle, filled with FILL_LARGE_INDICATOR, else outlined; its event colour then shows as
 * a dot below the number if shouldDrawIndicatorsBelowSelectedDays is on. A tap on a day marks it
 * and calls onDayClick with its date; a sideways swipe shows the next or previous month and calls
 * onMonthScroll.
 */
public class CompactCalendarView extends View {
    public static final int FILL_LARGE_INDICATOR = 1;

    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int INDICATOR_COLOR = Color.rgb(1, 52, 94);

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private final List<Event> events = new ArrayList<>();
    /** Midnight of the first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    private final Calendar currentDay = Calendar.getInstance();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
    private final int touchSlop;
    private boolean indicatorsBelowSelectedDays;
    private int currentDayIndicatorStyle;
    private CompactCalendarViewListener listener;
    private float downX;
    private float downY;

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        showMonthOf(currentDay.getTime());
    }

    public void shouldDrawIndicatorsBelowSelectedDays(boolean shouldDrawIndicatorsBelowSelectedDays) {
        indicatorsBelowSelectedDays = shouldDrawIndicatorsBelowSelectedDays;
        invalidate();
    }

    public void setCurrentDayIndicatorStyle(int style) {
        currentDayIndicatorStyle = style;
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    /** The events on the day of {@code date} (device time zone), in the order they were added. */
    public List<Event> getEvents(Date date) {
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            if (dayKey(event.getTimeInMillis()) == dayKey(date.getTime())) {
                found.add(event);
            }
        }
        return found;
    }

    public void removeAllEvents() {
        events.clear();
        invalidate();
    }

    public void addEvents(List<Event> newEvents) {
        events.addAll(newEvents);
        invalidate();
    }

    /** Shows the month of {@code date} and marks that day as the current one. */
    public void setCurrentDate(Date date) {
        currentDay.setTime(date);
        showMonthOf(date);
        invalidate();
    }

    private void showMonthOf(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
    }

    /** The same number for every moment of one day in the device time zone. */
    private static int dayKey(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Grid column of the month's first day. */
    private int firstColumn() {
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        float cell = Math.min(width / 7f, 48 * density);
        setMeasuredDimension(width, resolveSize((int) (cell * 7), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        if (radius <= 0) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(cellHeight * 0.4f, 14 * getResources().getDisplayMetrics().density));
        float textOffset = -(paint.ascent() + paint.descent()) / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TEXT_COLOR);
        for (int col = 0; col < 7; col++) {
            int weekday = (month.getFirstDayOfWeek() - 1 + col) % 7 + 1;
            canvas.drawText(weekdays[weekday], (col + 0.5f) * cellWidth, cellHeight / 2 + textOffset, paint);
        }

        Map<Integer, Integer> dayColors = new HashMap<>();
        for (Event event : events) {
            int key = dayKey(event.getTimeInMillis());
            if (!dayColors.containsKey(key)) {
                dayColors.put(key, event.getColor());
            }
        }
        int currentKey = dayKey(currentDay.getTimeInMillis());
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cellIndex = first + d - 1;
            float cx = (cellIndex % 7 + 0.5f) * cellWidth;
            float cy = (cellIndex / 7 + 1.5f) * cellHeight;
            int key = dayKey(day.getTimeInMillis());
            Integer eventColor = dayColors.get(key);
            int textColor = TEXT_COLOR;
            if (key == currentKey) {
                paint.setColor(INDICATOR_COLOR);
                if (currentDayIndicatorStyle == FILL_LARGE_INDICATOR) {
                    canvas.drawCircle(cx, cy, radius, paint);
                    textColor = Color.WHITE;
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(radius / 8);
                    canvas.drawCircle(cx, cy, radius, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                if (indicatorsBelowSelectedDays && eventColor != null) {
                    paint.setColor(eventColor);
                    canvas.drawCircle(cx, cy + radius * 0.7f, radius / 6, paint);
                }
            } else if (eventColor != null) {
                paint.setColor(eventColor);
                canvas.drawCircle(cx, cy, radius, paint);
                // Dark text on light colours, white on dark ones
                int c = eventColor;
                textColor = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 140
                        ? Color.WHITE : Color.BLACK;
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > getWidth() / 7f && Math.abs(dx) > Math.abs(dy)) {
                    month.add(Calendar.MONTH, dx < 0 ? 1 : -1);
                    invalidate();
                    if (listener != null) {
                        listener.onMonthScroll(month.getTime());
                    }
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    clickDayAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** Marks the day under (x, y), if any, and reports it with its midnight as date. */
    private void clickDayAt(float x, float y) {
        int row = (int) (y / (getHeight() / 7f)) - 1;
        int col = (int) (x / (getWidth() / 7f));
        int d = row * 7 + col - firstColumn() + 1;
        if (row < 0 || col > 6 || d < 1 || d > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        currentDay.setTime(day.getTime());
        invalidate();
        performClick();
        if (listener != null) {
            listener.onDayClick(day.getTime());
        }
    }
}
