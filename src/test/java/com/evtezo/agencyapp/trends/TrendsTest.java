/*
 * Checks the Trends screen, whose AQI and Concentration tabs chart one station parameter over
 * chosen days. filter fills the cascading State, City, Station and Parameter spinners of a tab's
 * popup, optionally picks From and To dates, and applies. chart waits for a tab's single chart and
 * renders its title and then every bar as label, value and colour. The tests cover the saved
 * filter reopening both tabs, bars for unparsable values and day bounds in the device zone. They
 * also cover server errors, replies arriving after logging out, and how the spinners narrow and
 * reset. tab() is called again after each switch because the shown fragment changes.
 */
package com.evtezo.agencyapp.trends;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.StationScreens;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The Trends screen's AQI and Concentration tabs, their filter and their charts. */
public class TrendsTest extends StationScreens {

    /** The tab shown in Trends. */
    private static <T> T tab(NavigationActivity nav) {
        // The cast is unchecked: the caller's variable type decides T, and a wrong type fails with
        // ClassCastException at that assignment.
        @SuppressWarnings("unchecked")
        T tab = (T) nav.getSupportFragmentManager().findFragmentById(R.id.flContainer_nearby);
        return tab;
    }

    /** Chooses a station and parameter in the open filter popup, with dates when given, and applies. */
    private static void filter(View popup, String state, String city, String station, String parameter, int[]... dates) {
        // Order matters: each level's items depend on the choice above, and choosing a state
        // clears the levels below.
        choose(popup, R.id.state, state);
        choose(popup, R.id.city, city);
        choose(popup, R.id.station, station);
        choose(popup, R.id.parameter, parameter);
        for (int i = 0; i < dates.length; i++) {
            // Dates come as {day, month, year} but pick takes year, month, day; the first array is
            // From and a second is To.
            Screens.pick(popup.findViewById(i == 0 ? R.id.from : R.id.to), dates[i][2], dates[i][1], dates[i][0]);
        }
        popup.findViewById(R.id.apply).performClick();
    }

    /** Waits for a tab's charts; then the title of the first and each of its bars: "label value #colour". */
    private static List<String> chart(View tab, int list) throws Exception {
        ListView charts = tab.findViewById(list);
        Screens.waitFor(() -> charts.getAdapter() != null);
        // Each tab shows exactly one chart, for the single chosen parameter.
        assertEquals(1, charts.getAdapter().getCount());
        BarChart chart = charts.getAdapter().getView(0, null, charts).findViewById(R.id.chart);
        BarDataSet set = (BarDataSet) charts.getAdapter().getItem(0);
        // The description text is the chart's title, which is the parameter name.
        List<String> shown = new ArrayList<>(asList(chart.getDescription().getText()));
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry bar = set.getEntries().get(i);
            // The colour prints as six hex digits after masking out alpha, so 0xFFFF9900 gives
            // #FF9900.
            shown.add(chart.getXAxis().getValueFormatter().getFormattedValue(bar.getX(), chart.getXAxis())
                    + " " + bar.getY() + String.format(" #%06X", set.getColor(i) & 0xFFFFFF));
        }
        return shown;
    }

    private static List<String> items(View popup, int spinner) {
        // Spinner items as strings, including the prompt at position 0.
        Adapter adapter = ((Spinner) popup.findViewById(spinner)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void aqiTabChartsTheChosenDaysAndRemembersTheFilter() throws Exception {
        // open() shows Trends on the AQI tab with its filter popup set.
        NavigationActivity nav = open(R.id.Trends);
        Aqi aqi = tab(nav);
        // 30/11 to 2/12/2024 gives three daily bars.
        filter(aqi.popup.getContentView(), "Delhi", "New Delhi", "Anand Vihar", "PM10", new int[]{30, 11, 2024}, new int[]{2, 12, 2024});
        assertEquals(asList("PM10", "30/11/2024 240.0 #FF9900", "1/12/2024 230.0 #FF9900", "2/12/2024 206.0 #FF9900"),
                chart(aqi.getView(), R.id.Aqitrends));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The applied filter is saved with the station as site_101 rather than its name, From at
        // the start of its day and To at its end.
        assertEquals("Delhi|New Delhi|site_101|PM10|30/11/2024 00:00:00|2/12/2024 23:59:59",
                String.join("|", prefs.getString("getstate", ""), prefs.getString("getcity", ""), prefs.getString("getstations", ""),
                        prefs.getString("getparameter", ""), prefs.getString("getfrom", ""), prefs.getString("getto", "")));

        // Both tabs open again on the saved filter, without the popup.
        nav.findViewById(R.id.concentration).performClick();
        // Lets the tab switch and reload settle before the new fragment is read.
        idle(200);
        Concentration concentration = tab(nav);
        // The Concentration tab uses the same saved filter; its labels pad the day to two digits,
        // unlike the AQI tab's.
        assertEquals(asList("PM10", "30/11/2024 290.4 #00B050", "01/12/2024 279.6 #00B050", "02/12/2024 256.1 #00B050"),
                chart(concentration.getView(), R.id.conclist));
        nav.findViewById(R.id.aqi).performClick();
        idle(200);
        Aqi again = tab(nav);
        assertEquals(asList("PM10", "30/11/2024 240.0 #FF9900", "1/12/2024 230.0 #FF9900", "2/12/2024 206.0 #FF9900"),
                chart(again.getView(), R.id.Aqitrends));
        // Reopened on the saved filter, the AQI tab creates no popup.
        assertNull(again.popup);
    }

    @Test
    public void concentrationTabChartsEveryReadingOfTheChosenStation() throws Exception {
        NavigationActivity nav = open(R.id.Trends);
        ((Aqi) tab(nav)).popup.getContentView().findViewById(R.id.closebutton).performClick();
        // With the AQI popup closed unapplied, Concentration has nothing to chart and tells so in
        // a toast.
        nav.findViewById(R.id.concentration).performClick();
        Screens.waitFor(() -> "No data found for selected parameter".equals(ShadowToast.getTextOfLatestToast()));

        // The filtertrends menu item opens the popup of the tab now shown.
        shadowOf(nav).clickMenuItem(R.id.filtertrends);
        idle(200);
        Concentration concentration = tab(nav);
        filter(concentration.popup.getContentView(), "Maharashtra", "Mumbai", "Bandra", "SO2");
        List<String> shown = chart(concentration.getView(), R.id.conclist);
        // Bandra SO2 runs from 01/11/2024 to 28/02/2025, which is 120 days but only 116 bars, so
        // days without a reading get no bar.
        assertEquals(asList("SO2", "01/11/2024 19.4 #00B050", "02/11/2024 22.9 #00B050"), shown.subList(0, 3));
        assertEquals("28/02/2025 25.4 #00B050", shown.get(shown.size() - 1));
        assertEquals("116 days with a reading", 1 + 116, shown.size());
    }

    @Test
    public void valuesThatDoNotParseDrawZeroBars() throws Exception {
        NavigationActivity nav = open(R.id.Trends);
        Map<String, String> answers = new HashMap<>();
        // AQI dates are text such as "Mar 7, 2018 12:00:00", and each point carries its own
        // colour.
        answers.put("getaqitrends", "{\"body\":{\"metrics\":[{\"name\":\"PM10\",\"data\":["
                + "{\"date\":\"Mar 7, 2018 12:00:00\",\"value\":\"-\",\"color\":\"#FF0000\"},"
                + "{\"date\":\"Mar 8, 2018 12:00:00\",\"value\":\"57\",\"color\":\"#92D050\"}]}]}}");
        // Concentration dates are Unix seconds, here 12:00 UTC on 7 and 8 March 2018.
        answers.put("getconctrends", "{\"body\":[{\"parameter_name\":\"PM10\",\"dps\":["
                + "{\"date\":\"1520424000\",\"value\":\"-\"},{\"date\":\"1520510400\",\"value\":\"71.5\"}]}]}");
        // The answers replace the server's replies only inside this block.
        try (AutoCloseable server = answer(answers)) {
            Aqi aqi = tab(nav);
            filter(aqi.popup.getContentView(), "Delhi", "New Delhi", "ITO", "PM10");
            // The "-" value becomes a 0.0 bar but keeps its own colour; the Concentration bars all
            // get #00B050 whatever the reading.
            assertEquals(asList("PM10", "7/03/2018 0.0 #FF0000", "8/03/2018 57.0 #92D050"), chart(aqi.getView(), R.id.Aqitrends));
            nav.findViewById(R.id.concentration).performClick();
            idle(200);
            assertEquals(asList("PM10", "07/03/2018 0.0 #00B050", "08/03/2018 71.5 #00B050"),
                    chart(((Concentration) tab(nav)).getView(), R.id.conclist));
        }
    }

    @Test
    public void theChosenDaysAreTheDevicesDaysInItsTimeZone() throws Exception {
        NavigationActivity nav = open(R.id.Trends);
        Map<String, String> answers = new HashMap<>();
        // Readings at 2 a.m. (UTC+5:30) on the first chosen day and on the day after the last one.
        answers.put("getaqitrends", "{\"body\":{\"metrics\":[{\"name\":\"PM10\",\"data\":["
                + "{\"date\":\"Nov 30, 2024 02:00:00\",\"value\":\"61\",\"color\":\"#92D050\"},"
                + "{\"date\":\"Dec 3, 2024 02:00:00\",\"value\":\"57\",\"color\":\"#92D050\"}]}]}}");
        // 1732912200 is 29 Nov 20:30 UTC, which is 30 Nov 02:00 at +5:30; 1733171400 is 3 Dec
        // 02:00 there.
        answers.put("getconctrends", "{\"body\":[{\"parameter_name\":\"PM10\",\"dps\":["
                + "{\"date\":\"1732912200\",\"value\":\"71.5\"},{\"date\":\"1733171400\",\"value\":\"64.2\"}]}]}");
        TimeZone zone = TimeZone.getDefault();
        // Set before filtering, so the chosen days and the reading dates are both taken in the
        // +5:30 zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try (AutoCloseable server = answer(answers)) {
            Aqi aqi = tab(nav);
            filter(aqi.popup.getContentView(), "Delhi", "New Delhi", "ITO", "PM10", new int[]{30, 11, 2024}, new int[]{2, 12, 2024});
            // Only the 30 Nov reading falls within 30/11 to 2/12 local; the 3 Dec one lies past
            // the To day's end, though in UTC it is still 2 Dec.
            assertEquals(asList("PM10", "30/11/2024 61.0 #92D050"), chart(aqi.getView(), R.id.Aqitrends));
            nav.findViewById(R.id.concentration).performClick();
            idle(200);
            assertEquals(asList("PM10", "30/11/2024 71.5 #00B050"), chart(((Concentration) tab(nav)).getView(), R.id.conclist));
        } finally {
            // Restoring the zone keeps it out of later tests even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aServerErrorIsToldAndClosesTheProgress() throws Exception {
        NavigationActivity nav = open(R.id.Trends);
        // With an empty map of answers, the requests fail and the error toast appears.
        try (AutoCloseable server = answer(Collections.<String, String>emptyMap())) {
            filter(((Aqi) tab(nav)).popup.getContentView(), "Delhi", "New Delhi", "ITO", "PM10");
            Screens.waitFor(() -> "Error Please try again".equals(ShadowToast.getTextOfLatestToast()));
            // CommonUtils.progressDialog is static, and it must be closed once the error is told.
            assertFalse(CommonUtils.progressDialog.isShowing());
            // The reset lets the second wait see the Concentration tab's own toast, not the AQI
            // one.
            ShadowToast.reset();
            nav.findViewById(R.id.concentration).performClick();
            Screens.waitFor(() -> "Error Please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(CommonUtils.progressDialog.isShowing());
        }
    }

    @Test
    public void chartsThatArriveAfterLoggingOutDoNotCrash() throws Exception {
        signIn();
        // A separately built activity, so logOut can take its controller.
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = open(screen.get(), R.id.Trends);
        Aqi aqi = tab(nav);
        filter(aqi.popup.getContentView(), "Delhi", "New Delhi", "ITO", "PM10");
        nav.findViewById(R.id.concentration).performClick();
        // Runs the tab switch now, so Concentration exists and has asked for its chart before
        // logging out.
        nav.getSupportFragmentManager().executePendingTransactions();
        Concentration concentration = tab(nav);
        // Both tabs have asked for their charts.
        logOut(screen);
        // Passing means both replies became adapters after logout without crashing.
        Screens.waitFor(() -> aqi.aqitrends.getAdapter() != null && concentration.conclist.getAdapter() != null);
    }

    @Test
    public void choosingAStateNarrowsTheCitiesAndClearsTheLevelsBelow() throws Exception {
        View popup = ((Aqi) tab(open(R.id.Trends))).popup.getContentView();
        // Each spinner starts with a prompt item.
        assertEquals(asList("Please select a State", "Delhi", "Karnataka", "Maharashtra"), items(popup, R.id.state));
        choose(popup, R.id.state, "Maharashtra");
        assertEquals(asList("Please select a City", "Mumbai", "Pune"), items(popup, R.id.city));
        choose(popup, R.id.city, "Pune");
        assertEquals(asList("Please select a Station", "Shivajinagar"), items(popup, R.id.station));
        choose(popup, R.id.station, "Shivajinagar");
        assertEquals(asList("Please select a Parameter", "O3", "PM10", "PM2.5"), items(popup, R.id.parameter));
        choose(popup, R.id.parameter, "O3");

        // Choosing another state lists its cities and empties Station and Parameter down to their
        // prompts.
        choose(popup, R.id.state, "Delhi");
        assertEquals(asList("Please select a City", "New Delhi"), items(popup, R.id.city));
        assertEquals(asList("Please select a Station"), items(popup, R.id.station));
        assertEquals(asList("Please select a Parameter"), items(popup, R.id.parameter));
        choose(popup, R.id.city, "New Delhi");
        assertEquals(asList("Please select a Station", "Anand Vihar", "ITO"), items(popup, R.id.station));

        ((TextView) popup.findViewById(R.id.from)).setText("1/12/2024");
        // Reset returns the spinners to their prompts and the From field to its prompt text.
        popup.findViewById(R.id.reset).performClick();
        // Runs posted work so the reset shows before it is read.
        idle(0);
        assertEquals("Please select a State|Please select a City|Select From Time", String.join("|",
                (String) ((Spinner) popup.findViewById(R.id.state)).getSelectedItem(),
                (String) ((Spinner) popup.findViewById(R.id.city)).getSelectedItem(),
                ((TextView) popup.findViewById(R.id.from)).getText()));
    }
}
