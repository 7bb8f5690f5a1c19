/*
 * Checks the complaint trends screen on the served complaint data. openTrends reaches the screen
 * through the Complaints options menu, optionally after pressing a status tile, and waits until
 * its chart list has an adapter. charts() turns every chart in that list into one line: the status
 * is matched by bar colour, followed by each bar's day label and count, so each test compares the
 * whole screen as one string. The tests chart all statuses, then narrow them with the filter
 * popup's date range, season and last-30-days choices. They also serve a fresh complaint to check
 * the day filter, and start from a tile to chart a single status.
 */
package com.evtezo.agencyapp.complaintTrends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.Utils.ChartDataAdapter;
import com.evtezo.agencyapp.complaints.Complaints;
import com.evtezo.agencyapp.complaints.ComplaintsAppTest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** Complaint trends, one bar chart per status with each day's count. */
public class ComplaintTrendsTest extends ComplaintsAppTest {

    /** Opens Complaints, presses a status tile (or none: 0) and then the options item Trends. */
    private static ComplaintTrends openTrends(int tile) throws Exception {
        // openComplaints signs in and waits for the list, so the tile and the menu item act on
        // loaded complaints.
        Complaints complaints = openComplaints();
        if (tile != 0) {
            // A pressed tile narrows the Complaints list to one status before Trends is chosen,
            // and the last test shows that choice carries into the charts.
            complaints.getView().findViewById(tile).performClick();
        }
        complaints.onOptionsItemSelected(new RoboMenuItem(R.id.trends));
        // Robolectric only records the started intent, so start() builds the trends activity from
        // it.
        ComplaintTrends trends = (ComplaintTrends) start(shadowOf(complaints.getActivity()).getNextStartedActivity());
        // The charts are built once the complaints arrive, so an adapter on trendslist marks the
        // screen as ready to read.
        Screens.waitFor(() -> trends.trendslist.getAdapter() != null);
        return trends;
    }

    /** Each chart as its status (told by the bar colour) and "day label=count" per bar. */
    private static String charts(ComplaintTrends trends) {
        ListView list = trends.findViewById(R.id.trendslist);
        ChartDataAdapter adapter = (ChartDataAdapter) list.getAdapter();
        StringBuilder out = new StringBuilder();
        // Each adapter item is one status chart, and the line order follows the adapter, which
        // after the Winter filter puts Open last.
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view inflates a fresh row whose chart carries the x-axis
            // formatter that turns a bar's x into a day label.
            BarChart chart = adapter.getView(i, null, list).findViewById(R.id.chart);
            BarDataSet bars = adapter.getItem(i);
            // A chart holds no status name, so it is recognised by comparing its first bar's
            // colour with the four status colours; a colour matching none adds no name.
            int[] colors = {R.color.open, R.color.underinvest, R.color.resolved, R.color.transfer};
            String[] names = {"Open", "Under Investigation", "Resolved", "Transferred"};
            for (int c = 0; c < colors.length; c++) {
                if (trends.getResources().getColor(colors[c]) == bars.getColor(0)) {
                    out.append(names[c]);
                }
            }
            for (BarEntry bar : bars.getEntries()) {
                // The formatter gets no axis, only the x value; the count is the bar height cast
                // to int, so 2.0 prints as 2.
                out.append(' ').append(chart.getXAxis().getValueFormatter().getFormattedValue(bar.getX(), null))
                        .append('=').append((int) bar.getY());
            }
            out.append('\n');
        }
        return out.toString();
    }

    @Test
    public void trendsChartEachDaysComplaintsPerStatusAndFilter() throws Exception {
        // 0 presses no tile, so all four statuses are charted.
        ComplaintTrends trends = openTrends(0);
        assertEquals("Open 05/11/2024=1 18/01/2025=1 10/04/2025=1\n"
                + "Under Investigation 08/11/2024=1 02/12/2024=1\n"
                + "Resolved 12/11/2024=1 15/12/2024=1 03/02/2025=1\n"
                + "Transferred 20/11/2024=1 06/01/2025=1\n", charts(trends));

        trends.findViewById(R.id.filter).performClick();
        // Dates are year, month, day for From and then To; all of November 2024 keeps one
        // complaint per status.
        filter(trends.popup, R.id.time_interval, null, 2024, 11, 1, 2024, 11, 30);
        assertEquals("Open 05/11/2024=1\nUnder Investigation 08/11/2024=1\nResolved 12/11/2024=1\n"
                + "Transferred 20/11/2024=1\n", charts(trends));

        // A second open complaint logged on 18/01/2025 (the data has no two on one day).
        trends.respcomplaints.add(trends.respcomplaints.get(7));
        // Applying the popup again filters respcomplaints afresh, so the copied entry now counts;
        // the Winter results run from 02/12/2024 to 03/02/2025, and the two Open complaints of
        // 18/01/2025 share one bar of 2.
        trends.findViewById(R.id.filter).performClick();
        filter(trends.popup, R.id.seasonal, "Winter");
        assertEquals("Under Investigation 02/12/2024=1\nResolved 15/12/2024=1 03/02/2025=1\n"
                + "Transferred 06/01/2025=1\nOpen 18/01/2025=2\n", charts(trends));

        // The data ends in April 2025: the last 30 days hold no complaint.
        trends.findViewById(R.id.filter).performClick();
        // With nothing left to chart, the screen shows a toast instead of charts.
        filter(trends.popup, R.id.month, null);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayFilterChartsTheLastDaysComplaints() throws Exception {
        // Signs in directly, because this screen is started by intent rather than through
        // Complaints.
        signIn();
        // try-with-resources keeps the Fresh and Old answers in place only for this block.
        try (AutoCloseable server = freshComplaint()) {
            ComplaintTrends trends = (ComplaintTrends) start(new Intent(RuntimeEnvironment.getApplication(), ComplaintTrends.class));
            Screens.waitFor(() -> trends.trendslist.getAdapter() != null);
            // FRESH is formatted in UTC with the chart's dd/MM/yyyy pattern, so the expected label
            // follows the clock; being 12 hours old, it may fall on yesterday.
            String fresh = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneOffset.UTC).format(FRESH);
            // Fresh's bar comes first, as Fresh comes first in the served list.
            assertEquals("Open " + fresh + "=1 05/11/2024=1\n", charts(trends));
            trends.findViewById(R.id.filter).performClick();
            // The day filter keeps the last 24 hours, so Old from November 2024 drops out and the
            // 12-hour-old Fresh stays.
            filter(trends.popup, R.id.day, null);
            assertEquals("Open " + fresh + "=1\n", charts(trends));
        }
    }

    @Test
    public void trendsOpenedWithAStatusTileChartOnlyThatStatus() throws Exception {
        // transferbt is pressed before Trends opens, so only the Transferred chart remains.
        assertEquals("Transferred 20/11/2024=1 06/01/2025=1\n", charts(openTrends(R.id.transferbt)));
    }
}
