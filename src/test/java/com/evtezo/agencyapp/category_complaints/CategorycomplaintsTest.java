/*
 * Tests the screen that lists one category's complaints. It is reached by tapping the third card
 * on the Complaints Category tab, or started directly with the category stored in MyPrefs. The
 * checks cover the heading, the listed complaints, the four counters, the status and transfer
 * tiles, and the filter popup's time, season and day choices. Starting Complaint Trends with the
 * chosen status is checked too. The filter popup and the counters are static fields of
 * Categorycomplaints, and the filter also writes the static counters of Complaints.
 */
package com.evtezo.agencyapp.category_complaints;

import static com.evtezo.agencyapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.complaintTrends.ComplaintTrends;
import com.evtezo.agencyapp.complaints.Complaints;
import com.evtezo.agencyapp.complaints.ComplaintsAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A category's complaints, reached by tapping its card on the Category tab. */
public class CategorycomplaintsTest extends ComplaintsAppTest {

    /** The tiles: open (not transferred) / under investigation / resolved / transferred. */
    private static String counts() {
        // Joined in tile order, e.g. "0/0/1/1" means one resolved and one transferred complaint.
        return Categorycomplaints.open.getText() + "/" + Categorycomplaints.inprogress.getText() + "/"
                + Categorycomplaints.closed.getText() + "/" + Categorycomplaints.transfertv.getText();
    }

    @Test
    public void categoryScreenListsCountsAndFiltersItsComplaints() throws Exception {
        Complaints complaints = openComplaints();
        ((TabHost) complaints.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        // Taps the third category card, which starts Categorycomplaints.
        rows(complaints.getView(), R.id.othercomplist).get(2).findViewById(R.id.llmain).performClick();
        Categorycomplaints category = (Categorycomplaints) start(shadowOf(complaints.getActivity()).getNextStartedActivity());
        View screen = category.getWindow().getDecorView();
        // Waits until the server's list has been shown.
        Screens.waitFor(() -> !shown(screen).isEmpty());

        assertEquals("Road Dust", text(screen, R.id.category_name));
        assertEquals("Heavy Road", shown(screen));
        assertEquals("0/0/1/1", counts());
        screen.findViewById(R.id.open).performClick();
        // The Open tile has no complaints, so a toast appears and the list stays as it was.
        assertEquals(category.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.transferbt).performClick();
        // The Transferred tile narrows the list to the transferred complaint, and a second tap
        // clears it.
        assertEquals("Heavy", shown(screen));
        screen.findViewById(R.id.transferbt).performClick();
        assertEquals("Heavy Road", shown(screen));

        screen.findViewById(R.id.filter).performClick();
        filter(Categorycomplaints.popup, R.id.time_interval, null, 2024, 11, 1, 2024, 11, 30);
        assertEquals("Heavy", shown(screen));
        assertEquals("0/0/0/1", counts());
        // The filter writes the counters of the Complaints list underneath too.
        assertEquals("0/0/0/1", Complaints.open.getText() + "/" + Complaints.inprogress.getText() + "/"
                + Complaints.closed.getText() + "/" + Complaints.transferred.getText());
        screen.findViewById(R.id.filter).performClick();
        filter(Categorycomplaints.popup, R.id.seasonal, "Winter");
        assertEquals("Road", shown(screen));
        assertEquals("0/0/1/0", counts());
        // The seasons come from every category: Summer has no Road Dust complaint.
        screen.findViewById(R.id.filter).performClick();
        filter(Categorycomplaints.popup, R.id.seasonal, "Summer");
        assertEquals("No data available for selected filter", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(screen));
        // Winter is chosen again so the Resolved tile below has a complaint to show.
        screen.findViewById(R.id.filter).performClick();
        filter(Categorycomplaints.popup, R.id.seasonal, "Winter");

        screen.findViewById(R.id.closed).performClick();
        screen.findViewById(R.id.trends).performClick();
        Intent trends = shadowOf(category).getNextStartedActivity();
        assertEquals(ComplaintTrends.class.getName(), trends.getComponent().getClassName());
        // Trends stores the active tile's status under statustrend in MyPrefs before starting
        // ComplaintTrends.
        assertEquals("Resolved", category.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("statustrend", ""));
    }

    @Test
    public void filterWorksBeforeAnyListArrivesAndDayKeepsTheLastDay() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit, so the category is already stored when the screen starts from a
        // bare intent with no extras.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("categoryfiltercomplaint", "Smoke").commit();
        Intent intent = new Intent(app, Categorycomplaints.class);
        // With the server failing every request no list ever arrives, yet the Day filter still
        // answers with a toast instead of failing.
        try (AutoCloseable server = answer(Collections.emptyMap())) {
            Categorycomplaints category = (Categorycomplaints) start(intent);
            category.findViewById(R.id.filter).performClick();
            filter(Categorycomplaints.popup, R.id.day, null);
            assertEquals("No data available for selected filter", ShadowToast.getTextOfLatestToast());
        }
        try (AutoCloseable server = freshComplaint()) {
            View screen = start(intent).getWindow().getDecorView();
            // This server adds a complaint from within the last day ahead of an older one; Day
            // keeps only the fresh one.
            Screens.waitFor(() -> shown(screen).equals("Fresh Old"));
            screen.findViewById(R.id.filter).performClick();
            filter(Categorycomplaints.popup, R.id.day, null);
            assertEquals("Fresh", shown(screen));
        }
    }
}
