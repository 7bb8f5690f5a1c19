/*
 * Checks the complaint details screen, its history screen and the complaint map screen.
 * openDetails taps a row of the Complaints list, starts the recorded intent and waits until the
 * category field fills. openHistory starts a history intent and waits for its list adapter, and
 * rowsOf flattens the history rows into "date message" lines. The tests compare the shown fields
 * and the maps intent, then the history messages and their colour bars. They also bind the history
 * adapter directly for an entry at position 0 and under another time zone, and check that the map
 * activity resolves and shows its MapView.
 */
package com.evtezo.agencyapp.complaintdetails;

import static com.evtezo.agencyapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.complaints.Complaints;
import com.evtezo.agencyapp.complaints.ComplaintsAppTest;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.TimeZone;

/** A complaint's details, its history and the complaint map. */
public class ComplaintDetailsTest extends ComplaintsAppTest {

    /** Taps row {@code row} of the Complaints list and opens the details it starts. */
    private static ComplaintDetails openDetails(int row) throws Exception {
        Complaints complaints = openComplaints();
        // Rows exist only after rows() lays the list out; the click goes to llmain, as in the list
        // tests.
        rows(complaints.getView(), R.id.actionslist).get(row).findViewById(R.id.llmain).performClick();
        ComplaintDetails details = (ComplaintDetails) start(shadowOf(complaints.getActivity()).getNextStartedActivity());
        // The details load after the screen starts, so a non-empty category marks them as in.
        Screens.waitFor(() -> details.category.length() > 0);
        return details;
    }

    /** Starts the history screen the way the details' history row does and waits for its rows. */
    private static Complaint_History openHistory(Intent intent) throws Exception {
        Complaint_History history = (Complaint_History) start(intent);
        Screens.waitFor(() -> history.historylist.getAdapter() != null);
        return history;
    }

    /** Each history row as "date message", one per line. */
    private static String rowsOf(Complaint_History history) {
        StringBuilder out = new StringBuilder();
        // rows() lays the list out at full length, so every entry has a child view and not only
        // those that would fit on screen.
        for (View row : rows(history.getWindow().getDecorView(), R.id.historylist)) {
            out.append(text(row, R.id.date)).append(' ').append(text(row, R.id.statusdet)).append('\n');
        }
        return out.toString();
    }

    @Test
    public void detailsShowTheTappedComplaint() throws Exception {
        // Row 1 is the second listed complaint, C1002.
        ComplaintDetails details = openDetails(1);
        View screen = details.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        // Each field's text goes on its own line; the address text itself holds line breaks, so it
        // fills three lines.
        for (int id : new int[]{R.id.complaintsid, R.id.summary, R.id.name, R.id.number, R.id.loggedon, R.id.er,
                R.id.category, R.id.addr, R.id.latlng, R.id.prdictedaddr}) {
            shown.append(text(screen, id)).append('\n');
        }
        assertEquals("C1002\nSand and debris lying uncovered on the main road\nNeha Bansal\n011-26941234\n"
                + "2024-11-08 09:02:11\n72 Hours\nConstruction Dust\nRing Road, Moolchand,\nNew Delhi,\nDelhi - 110024\n"
                + "28.5645 , 77.2343\nRing Road near Moolchand Flyover, New Delhi 110024\n", shown.toString());

        ImageView map = details.findViewById(R.id.map);
        // The map image arrives after the details, so waiting for a BitmapDrawable makes the click
        // act on the loaded map.
        Screens.waitFor(() -> map.getDrawable() instanceof BitmapDrawable);
        map.performClick();
        Intent maps = shadowOf(details).getNextStartedActivity();
        // The tap opens the maps app's search at the complaint's lat and lng, joined by a comma
        // with no spaces, unlike the latlng text.
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("https://www.google.com/maps/search/?api=1&query=28.5645,77.2343", maps.getDataString());
    }

    @Test
    public void historyListsTheEntriesAndYourOwnComment() throws Exception {
        // Row 8 is C1009, whose last entry is a comment by the signed-in user, shown as "You Added
        // a Comment" instead of a name.
        ComplaintDetails details = openDetails(8);
        // The history row records an intent on the details activity, which openHistory then
        // starts.
        details.findViewById(R.id.history).performClick();
        Complaint_History history = openHistory(shadowOf(details).getNextStartedActivity());
        assertEquals("C1009", text(history.getWindow().getDecorView(), R.id.complaintsid));
        assertEquals("03-Feb-2025 08:00 AM Complaint Created.\n"
                + "03-Feb-2025 10:30 AM Issue is Assigned to Sanjay Gupta,Metro Municipal Corporation by ravi.kumar.\n"
                + "04-Feb-2025 09:45 AM ravi.kumar updated status from Open to Under Investigation.\n"
                + "06-Feb-2025 06:20 PM You Added a Comment:\nMechanical sweeping scheduled twice a week.\n", rowsOf(history));
    }

    @Test
    public void historyMessagesAndColoursPerEntry() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complaint_History.class);
        // putExtra replaces complaintid on the same intent each time, so one intent serves all
        // three histories.
        Complaint_History assigned = openHistory(intent.putExtra("complaintid", "C1001"));
        // An assignment with remarks adds a Remarks line and drops the full stop after the
        // assigner, unlike C1009's assignment without remarks.
        assertEquals("05-Nov-2024 10:20 AM Complaint Created.\n"
                + "05-Nov-2024 02:05 PM Issue is Assigned to Sanjay Gupta,Metro Municipal Corporation by asha.verma\n"
                + "Remarks:Please inspect today.\n", rowsOf(assigned));
        Complaint_History commented = openHistory(intent.putExtra("complaintid", "C1003"));
        // Another user's comment reads "added a comment" with the comment text on the next line.
        assertTrue(rowsOf(commented).endsWith("14-Nov-2024 03:20 PM ravi.kumar added a comment\nGardeners fined and warned.\n"));
        // Your own status change without a comment is a status change, not a comment.
        Complaint_History changed = openHistory(intent.putExtra("complaintid", "C1005"));
        // Only the end is compared, since the entries before it differ for each complaint.
        assertTrue(rowsOf(changed).endsWith(" asha.verma updated status from Open to Under Investigation.\n"));
        int[] colors = new int[4];
        // Reads the background colour of the status bar in the first four rows of C1003's history;
        // row 0 is read but not compared.
        for (int i = 0; i < 4; i++) {
            View bar = rows(commented.getWindow().getDecorView(), R.id.historylist).get(i).findViewById(R.id.statuscol);
            colors[i] = ((ColorDrawable) bar.getBackground()).getColor();
        }
        // Rows 1 to 3 must carry exactly these ARGB values, one per entry.
        assertEquals(0xffcc0000, colors[1]);
        assertEquals(0xffffbb33, colors[2]);
        assertEquals(0xff99cc00, colors[3]);

        // A status change has no earlier status at position 0: its message stays empty.
        ApiComplaintdetails.Assignment first = new Gson().fromJson("{'assigned_to':'','assigned_by':'ravi.kumar',"
                + "'comment':'','status':'Resolved','time':'2024-11-14T15:20:00Z'}", ApiComplaintdetails.Assignment.class);
        // The adapter gets a single entry, so the status change sits at position 0 with nothing
        // before it.
        ComplaintdetAdaptor adaptor = new ComplaintdetAdaptor(assigned, Collections.singletonList(first), "asha.verma");
        // The FrameLayout only serves as the parent for inflating the row, with view type 0.
        ComplaintdetAdaptor.MyViewHolder row = adaptor.onCreateViewHolder(new FrameLayout(assigned), 0);
        adaptor.onBindViewHolder(row, 0);
        assertEquals("", text(row.itemView, R.id.statusdet));
        // 15:20Z shows as 03:20 PM here, so this expects the default time zone to have offset
        // zero.
        assertEquals("14-Nov-2024 03:20 PM", text(row.itemView, R.id.date));
        // The times are UTC: a device in India shows them 5:30 later.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 15:20 UTC plus 5:30 is 20:50, shown as 08:50 PM; binding again picks up the new
            // default zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            adaptor.onBindViewHolder(row, 0);
            assertEquals("14-Nov-2024 08:50 PM", text(row.itemView, R.id.date));
        } finally {
            // Restoring the zone in finally keeps it out of later tests even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void complaintMapOpensByIntentWithItsMapView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complaint_map.class)
                .putExtra("lat", 28.5677).putExtra("lng", 77.2433);
        // Resolving the intent shows Complaint_map is declared, so it can be opened by intent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Complaint_map map = (Complaint_map) start(intent);
        assertTrue(map.findViewById(R.id.mapView) instanceof MapView);
        // isShown holds only when the view and every parent are visible and attached.
        assertTrue(map.findViewById(R.id.mapView).isShown());
    }
}
