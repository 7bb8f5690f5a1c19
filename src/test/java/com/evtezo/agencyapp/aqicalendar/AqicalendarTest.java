/*
 * Tests the AQI Calendar screen. It signs in, opens the calendar from the drawer, picks a state,
 * city, station and year in the filter popup's cascading spinners, and applies them with a real
 * touch. Day cells are tapped at coordinates worked out from the month's first weekday, and months
 * change with a horizontal swipe. The tests check each day's value and colour, an error answer,
 * and an answer that arrives after the drawer screen is gone.
 */
package com.evtezo.agencyapp.aqicalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.StationScreens;
import com.evtezo.agencyapp.Utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** The AQI Calendar, each day of a station's year in its AQI colour. */
public class AqicalendarTest extends StationScreens {

    /**
     * Each event is built with down time and event time 0 and no meta state; only the action and
     * position matter to the views.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Presses a view with a finger, which reaches the listener of a clickable view only. */
    private static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        // A view posts its click to the main looper when the finger lifts, so idling runs the
        // listener before the caller checks the result.
        idle(0);
    }

    /** Taps a day of the month the calendar shows and returns what the screen says of it. */
    private static String tap(NavigationActivity nav, int year, int month, int day) {
        View calendar = nav.findViewById(R.id.compactcalendar_view);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Cell index is the first day's offset from the calendar's first weekday plus day − 1;
        // e.g. a month starting three columns in puts day 10 at cell 3 + 9 = 12, column 5 of row
        // 1.
        int cell = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7 + day - 1;
        // The view is taken as seven equal rows with one row above the days, so row r's centre is
        // at (r + 1.5)/7 of the height; for cell 12, x = 5.5 · width/7 and y = 2.5 · height/7.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7;
        touch(calendar, MotionEvent.ACTION_DOWN, x, y);
        touch(calendar, MotionEvent.ACTION_UP, x, y);
        TextView data = nav.findViewById(R.id.data);
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0000 is written " #FF0000" after
        // the value.
        return data.getText() + String.format(" #%06X", data.getCurrentTextColor() & 0xFFFFFF);
    }

    /** Swipes the calendar to the next month and returns the month text. */
    private static String nextMonth(NavigationActivity nav) {
        View calendar = nav.findViewById(R.id.compactcalendar_view);
        // A quick drag from 90% to 10% of the width, with no move events between, is read as a
        // right-to-left swipe to the next month.
        touch(calendar, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.9f, 50);
        touch(calendar, MotionEvent.ACTION_UP, calendar.getWidth() * 0.1f, 50);
        return ((TextView) nav.findViewById(R.id.month)).getText().toString();
    }

    /** Chooses a station and year in the open filter popup and applies. */
    private static void filter(NavigationActivity nav, String state, String city, String station, String year) {
        View popup = ((Aqicalendar) nav.getSupportFragmentManager().findFragmentById(R.id.flContainer)).popup.getContentView();
        // The order matters: each spinner's items depend on the choice above it, so state comes
        // before city and city before station.
        choose(popup, R.id.state, state);
        choose(popup, R.id.city, city);
        choose(popup, R.id.station, station);
        choose(popup, R.id.year, year);
        // Apply gets a touch rather than performClick, so it only reacts if it is clickable.
        press(popup.findViewById(R.id.apply));
    }

    @Test
    public void showsEachDaysAqiColourAndTheTappedDaysValue() throws Exception {
        NavigationActivity nav = open(R.id.AQI);
        PopupWindow popup = ((Aqicalendar) nav.getSupportFragmentManager().findFragmentById(R.id.flContainer)).popup;
        // Apply does nothing until a station and a year are chosen.
        press(popup.getContentView().findViewById(R.id.apply));
        // With no station or year chosen yet, the popup stays open.
        assertTrue(popup.isShowing());
        filter(nav, "Delhi", "New Delhi", "Anand Vihar", "2025");
        TextView month = nav.findViewById(R.id.month);
        Screens.waitFor(() -> month.getText().toString().equals("Jan - 2025"));
        assertEquals("Delhi|New Delhi|Anand Vihar", String.join("|", ((TextView) nav.findViewById(R.id.Statetv)).getText(),
                ((TextView) nav.findViewById(R.id.citytv)).getText(), ((TextView) nav.findViewById(R.id.stationtv)).getText()));

        assertEquals("338 #FF0000", tap(nav, 2025, 1, 10));
        // The server's "#FFFF00" (Moderate) is shown as gold.
        assertEquals("165 #FFD700", tap(nav, 2025, 1, 7));
        assertEquals("Feb - 2025", nextMonth(nav));
        assertEquals("Mar - 2025", nextMonth(nav));
        // No readings: "NA", in grey.
        assertEquals("NA #9E9E9E", tap(nav, 2025, 3, 5));
    }

    @Test
    public void aServerErrorIsToldAndClosesTheProgress() throws Exception {
        NavigationActivity nav = open(R.id.AQI);
        // An empty answer map makes the server fail every request, which the screen reports with a
        // toast and by dismissing the progress dialog.
        try (AutoCloseable server = answer(Collections.<String, String>emptyMap())) {
            filter(nav, "Delhi", "New Delhi", "Anand Vihar", "2025");
            Screens.waitFor(() -> "Error Please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(CommonUtils.progressDialog.isShowing());
        }
    }

    @Test
    public void aYearWithoutReadingsThatArrivesAfterLoggingOutIsTold() throws Exception {
        signIn();
        // The activity is built through a controller so that logOut can pause, stop and destroy it
        // before the station's answer is handled.
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class).setup();
        filter(open(screen.get(), R.id.AQI), "Maharashtra", "Pune", "Shivajinagar", "2024");
        logOut(screen);
        Screens.waitFor(() -> "No Data found for the Selected Items".equals(ShadowToast.getTextOfLatestToast()));
    }
}
