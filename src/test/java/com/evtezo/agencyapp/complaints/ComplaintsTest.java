/*
 * Checks the Complaints screen's List tab and Category tab against the served complaint data. The
 * static helpers read the four status tiles, resource colours and row tints. The local filter
 * opens the popup through the options menu, hands it to the shared filter and asserts that the
 * popup has closed. The tests follow one screen through rows, tiles, the filter popup and tabs.
 * Tile and popup filters combine, and the tile counts follow the popup filter but not the tiles.
 */
package com.evtezo.agencyapp.complaints;

import static com.evtezo.agencyapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.category_complaints.Categorycomplaints;
import com.evtezo.agencyapp.complaintdetails.ComplaintDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Air Quality Complaints, its List tab (rows, counts, tiles, filter popup) and Category tab. */
public class ComplaintsTest extends ComplaintsAppTest {

    /** The tiles: open (not transferred) / under investigation / resolved / transferred. */
    private static String counts() {
        // Read straight from the static tile views on Complaints, so no screen reference is
        // needed; the order is open, under investigation, resolved, transferred.
        return Complaints.open.getText() + "/" + Complaints.inprogress.getText() + "/"
                + Complaints.closed.getText() + "/" + Complaints.transferred.getText();
    }

    private static int color(int id) {
        // Resolves a colour resource to its ARGB int for comparing with row tints.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static int tint(View row) {
        // A row's status button shows the complaint's status through its background tint.
        return ((FloatingActionButton) row.findViewById(R.id.status)).getBackgroundTintList().getDefaultColor();
    }

    private static void filter(Complaints complaints, int choice, String season, int... dates) {
        complaints.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        // The menu item shows the popup held in the static Complaints.popup, which the shared
        // filter then works.
        filter(Complaints.popup, choice, season, dates);
        // Apply must close the popup even when the choice is refused with a toast, as with the bad
        // dates below.
        assertFalse(Complaints.popup.isShowing());
    }

    @Test
    public void listTabShowsTheComplaintsWithCountsPerStatus() throws Exception {
        Complaints complaints = openComplaints();
        View screen = complaints.getView();
        // Ten complaints, given as the first word of each description in list order.
        assertEquals("Garbage Sand Dry Heavy Buses Demolition Factory Plastic Road Trucks", shown(screen));
        // Three open, two under investigation, three resolved and two transferred, adding up to
        // the ten rows.
        assertEquals("3/2/3/2", counts());

        List<View> rows = rows(screen, R.id.actionslist);
        // The first row shows C1001's action and when it was taken.
        assertEquals("Please inspect today", text(rows.get(0), R.id.action));
        assertEquals("2024-11-05 14:05:00", text(rows.get(0), R.id.takenon));
        // sameer's visibility depends on the complaint: visible on row 0, invisible on row 2.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.sameer).getVisibility());
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.sameer).getVisibility());
        // Rows 0 to 3 hold one status each, so their tints cover all four colours.
        assertEquals(color(R.color.open), tint(rows.get(0)));
        assertEquals(color(R.color.underinvest), tint(rows.get(1)));
        assertEquals(color(R.color.resolved), tint(rows.get(2)));
        assertEquals(color(R.color.transfer), tint(rows.get(3)));

        // Tapping llmain starts the details with the complaint's id, summary and source as extras.
        rows.get(1).findViewById(R.id.llmain).performClick();
        Intent details = shadowOf(complaints.getActivity()).getNextStartedActivity();
        assertEquals(ComplaintDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("C1002", details.getStringExtra("complaintid"));
        assertEquals("Sand and debris lying uncovered on the main road", details.getStringExtra("summary"));
        assertEquals("Sameer", details.getStringExtra("source"));
    }

    @Test
    public void statusTilesFilterTheRowsAndASecondPressClears() throws Exception {
        View screen = openComplaints().getView();
        // Each tile shows only its status, and pressing another tile switches to it rather than
        // combining the two.
        screen.findViewById(R.id.openbt).performClick();
        assertEquals("Garbage Plastic Trucks", shown(screen));
        screen.findViewById(R.id.transferbt).performClick();
        assertEquals("Heavy Factory", shown(screen));
        screen.findViewById(R.id.inprogressbt).performClick();
        assertEquals("Sand Buses", shown(screen));
        screen.findViewById(R.id.closedbt).performClick();
        assertEquals("Dry Demolition Road", shown(screen));
        // A second press on the active tile clears it and brings back all ten; the counts never
        // changed.
        screen.findViewById(R.id.closedbt).performClick();
        assertEquals("Garbage Sand Dry Heavy Buses Demolition Factory Plastic Road Trucks", shown(screen));
        assertEquals("3/2/3/2", counts());
    }

    @Test
    public void filterPopupFiltersByDatesAndSeasonTogetherWithTheTiles() throws Exception {
        Complaints complaints = openComplaints();
        View screen = complaints.getView();
        // With the Open tile on, the November 2024 range leaves only Garbage, which is both.
        screen.findViewById(R.id.openbt).performClick();
        filter(complaints, R.id.time_interval, null, 2024, 11, 1, 2024, 11, 30);
        assertEquals("Garbage", shown(screen));
        // Counts follow the date range (one per status in November) and ignore the tile.
        assertEquals("1/1/1/1", counts());
        // Clearing the tile leaves the four November complaints.
        screen.findViewById(R.id.openbt).performClick();
        assertEquals("Garbage Sand Dry Heavy", shown(screen));

        screen.findViewById(R.id.closedbt).performClick();
        // Winter replaces the date range; with the closed tile on, the resolved winter complaints
        // are Demolition and Road.
        filter(complaints, R.id.seasonal, "Winter");
        assertEquals("Demolition Road", shown(screen));
        assertEquals("1/1/2/1", counts());
        screen.findViewById(R.id.closedbt).performClick();
        // Clearing the tile shows all five Winter complaints, matching the 1/1/2/1 counts.
        assertEquals("Buses Demolition Factory Plastic Road", shown(screen));

        // Summer, with no tile, holds only Trucks.
        filter(complaints, R.id.seasonal, "Summer");
        assertEquals("Trucks", shown(screen));
        assertEquals("1/0/0/0", counts());
        // No resolved complaint falls in Summer, so the tile is refused with the no_data toast and
        // the list stays as it was.
        screen.findViewById(R.id.closedbt).performClick();
        assertEquals(complaints.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals("Trucks", shown(screen));

        // A From date after the To date is refused with a toast, and the popup still closes.
        filter(complaints, R.id.time_interval, null, 2024, 12, 1, 2024, 11, 1);
        assertEquals("please select a correct date range", ShadowToast.getTextOfLatestToast());
        // Without any dates the interval is refused before the range is checked.
        filter(complaints, R.id.time_interval, null);
        assertEquals("please select from date", ShadowToast.getTextOfLatestToast());
        // The data ends in April 2025: the last 30 days hold no complaint.
        filter(complaints, R.id.month, null);
        assertEquals("No data available for selected filter", ShadowToast.getTextOfLatestToast());
        // The list is emptied through the main looper, so it is run before the rows are counted;
        // the counts keep the Summer numbers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.actionslist)).getChildCount());
        assertEquals("1/0/0/0", counts());

        // Day keeps the complaints of the last 24 hours.
        try (AutoCloseable server = freshComplaint()) {
            // Switching to the Category tab and back reloads the list, now from the Fresh and Old
            // answers.
            TabHost tabs = screen.findViewById(R.id.tabHost);
            tabs.setCurrentTab(1);
            tabs.setCurrentTab(0);
            Screens.waitFor(() -> shown(screen).equals("Fresh Old"));
            // Day keeps Fresh, 12 hours old, and drops Old from November 2024, leaving one open.
            filter(complaints, R.id.day, null);
            assertEquals("Fresh", shown(screen));
            assertEquals("1/0/0/0", counts());
        }
    }

    @Test
    public void categoryTabShowsACardPerCategoryAndATapOpensIt() throws Exception {
        Complaints complaints = openComplaints();
        View screen = complaints.getView();
        ((TabHost) screen.findViewById(R.id.tabHost)).setCurrentTab(1);
        // The Category tab has its own four totals, equal to the List tab's.
        assertEquals("3/2/3/2", text(screen, R.id.openothercomplaints) + "/" + text(screen, R.id.inprogressothercomplaints)
                + "/" + text(screen, R.id.closedothercomplaints) + "/" + text(screen, R.id.transferredothercomplaints));
        StringBuilder cards = new StringBuilder();
        List<View> rows = rows(screen, R.id.othercomplist);
        for (View card : rows) {
            for (int id : new int[]{R.id.complaintcat, R.id.complaintnum, R.id.open, R.id.inprogress, R.id.close,
                    R.id.transferred, R.id.counterother}) {
                // Card fields are joined by "|", and the percentage ends each line.
                cards.append(text(card, id)).append(id == R.id.counterother ? "\n" : "|");
            }
        }
        // The percentage is resolved over total: 1 of 3 gives 33% and 1 of 2 gives 50%, while
        // transferred ones add nothing, so Industrial Emission's single transferred complaint
        // gives 0%.
        assertEquals("Garbage Burning|3|2 Open|0 Under Investigation|1 Resolved|0 Transferred|33%\n"
                + "Construction Dust|2|0 Open|1 Under Investigation|1 Resolved|0 Transferred|50%\n"
                + "Road Dust|2|0 Open|0 Under Investigation|1 Resolved|1 Transferred|50%\n"
                + "Vehicular Emission|2|1 Open|1 Under Investigation|0 Resolved|0 Transferred|0%\n"
                + "Industrial Emission|1|0 Open|0 Under Investigation|0 Resolved|1 Transferred|0%\n", cards.toString());

        // The tap stores the card's category in MyPrefs and starts Categorycomplaints.
        rows.get(2).findViewById(R.id.llmain).performClick();
        Intent next = shadowOf(complaints.getActivity()).getNextStartedActivity();
        assertEquals(Categorycomplaints.class.getName(), next.getComponent().getClassName());
        assertEquals("Road Dust", complaints.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("categoryfiltercomplaint", ""));
    }
}
