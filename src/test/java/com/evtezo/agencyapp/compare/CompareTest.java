/*
 * Tests the Compare screen, which shows two stations' AQI as one grouped bar chart. It opens
 * Compare from the drawer and fills the popup's eight cascading spinners, four per side. It then
 * reads the chart's data through reflection, waiting until the data has been set. The checks cover
 * the labels, colours and values, a pair of stations with no common days, a value that does not
 * parse, and a popup shown again after the screen is recreated.
 */
package com.evtezo.agencyapp.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.StationScreens;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Compare, two stations' AQI in one grouped bar chart. */
public class CompareTest extends StationScreens {

    /** Chooses both sides in the open filter popup and applies. */
    private static void compare(String... sides) {
        // Expects eight values in spinner order, state, city, station and parameter for each side;
        // fewer throw an ArrayIndexOutOfBoundsException.
        View popup = Compare.popup.getContentView();
        int[] spinners = {R.id.state1, R.id.city1, R.id.station1, R.id.parameter1, R.id.state2, R.id.city2, R.id.station2, R.id.parameter2};
        for (int i = 0; i < spinners.length; i++) {
            choose(popup, spinners[i], sides[i]);
        }
        popup.findViewById(R.id.apply).performClick();
    }

    /** Waits for the chart; then its first date label and each station's colour and bar values. */
    private static String chart(NavigationActivity nav) throws Exception {
        BarChart chart = nav.findViewById(R.id.comparechart);
        // The chart keeps its data in a protected field of Chart, which stays null until data has
        // been set; reflection lets the wait poll it.
        Field data = Chart.class.getDeclaredField("data");
        data.setAccessible(true);
        Screens.waitFor(() -> data.get(chart) != null);
        // The x-axis label at value 0 is the first group's; it holds a newline, so it fills the
        // first two lines of the result.
        StringBuilder shown = new StringBuilder(chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
        for (BarDataSet set : ((BarData) data.get(chart)).getDataSets()) {
            // Each data set adds one line: its first colour without alpha, then every bar's Y
            // value, e.g. "#04B01B 298.0 218.0 …".
            shown.append(String.format("\n#%06X", set.getColor(0) & 0xFFFFFF));
            for (BarEntry bar : set.getEntries()) {
                shown.append(' ').append(bar.getY());
            }
        }
        return shown.toString();
    }

    @Test
    public void comparesTwoStationsDayByDay() throws Exception {
        NavigationActivity nav = open(R.id.Compare);
        compare("Delhi", "New Delhi", "ITO", "PM2.5", "Maharashtra", "Pune", "Shivajinagar", "PM2.5");
        String[] shown = chart(nav).split("\n");
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.statetv1, R.id.citytv1, R.id.stationtv1, R.id.paratv1, R.id.statetv2, R.id.citytv2, R.id.stationtv2, R.id.paratv2}) {
            texts.append(((TextView) nav.findViewById(id)).getText()).append('|');
        }
        assertEquals("Delhi|New Delhi|ITO|PM2.5|Maharashtra|Pune|Shivajinagar|PM2.5|", texts.toString());
        // The days both stations have, Jan 1 to Feb 28, 2025; the first label is the first day's.
        assertEquals("12:00:00|1/01/2025", shown[0] + "|" + shown[1]);
        // The label under the fifth group of bars (groups are 1.5 x units wide) is the fifth day's.
        XAxis axis = ((BarChart) nav.findViewById(R.id.comparechart)).getXAxis();
        // 1.5 · 4 + 0.75 = 6.75 is the middle of the fifth group, which runs from 6.0 to 7.5.
        assertEquals("12:00:00\n5/01/2025", axis.getValueFormatter().getFormattedValue(1.5f * 4 + 0.75f, axis));
        assertTrue(shown[2], shown[2].startsWith("#04B01B 298.0 218.0 270.0 ") && shown[2].endsWith(" 341.0"));
        assertTrue(shown[3], shown[3].startsWith("#F7C71D 86.0 131.0 109.0 ") && shown[3].endsWith(" 88.0"));
        // One colour token and 59 values: both stations have one bar for each of the 59 common
        // days.
        assertEquals(1 + 59, shown[2].split(" ").length);
        assertEquals(1 + 59, shown[3].split(" ").length);
    }

    @Test
    public void stationsWithoutCommonDaysToastAndValuesThatDoNotParseDrawZeroBars() throws Exception {
        NavigationActivity nav = open(R.id.Compare);
        compare("Maharashtra", "Pune", "Shivajinagar", "PM10", "Karnataka", "Bengaluru", "Silk Board", "PM10");
        Screens.waitFor(() -> "No data found for selected filter".equals(ShadowToast.getTextOfLatestToast()));

        // The first station's value is "-", which does not parse and is drawn as a 0.0 bar; the
        // second station's 57 is drawn as it is.
        String point = "{\"metrics\":[{\"name\":\"PM10\",\"data\":[{\"date\":\"Mar 7, 2018 12:00:00\",\"value\":\"%s\",\"color\":\"#92D050\"}]}]}";
        try (AutoCloseable server = answer(Collections.singletonMap("getcomparision", "{\"status\":\"success\",\"first_station\":"
                + String.format(point, "-") + ",\"second_station\":" + String.format(point, "57") + "}"))) {
            // Reopens the filter popup through the options menu for the second comparison.
            shadowOf(nav).clickMenuItem(R.id.filter);
            compare("Delhi", "New Delhi", "ITO", "PM10", "Delhi", "New Delhi", "Anand Vihar", "PM10");
            assertEquals("12:00:00\n7/03/2018\n#04B01B 0.0\n#F7C71D 57.0", chart(nav));
        }
    }

    @Test
    public void theFilterShownAsTheScreenIsCreatedAgainHasAWindow() throws Exception {
        open(R.id.Compare).recreate();
        // Runs the popup's opening, which is posted 100 ms after the screen is created.
        idle(200);
        // A turn of the device creates the screen again; a popup without a window token would throw.
        assertNotNull(((WindowManager.LayoutParams) Compare.popup.getContentView().getRootView().getLayoutParams()).token);
    }
}
