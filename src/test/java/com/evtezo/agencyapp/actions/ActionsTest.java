/*
 * Drives the Graded Response Actions screen under Robolectric. It opens the screen from the
 * drawer, reads its list and its three status tiles, and applies the filter popup's season, date
 * and day choices. It then follows a row tap to Update_Actions. The helpers share the nav and
 * actions fields, which open() fills, so every test calls open() first. The counters and the popup
 * are read through static fields of Actions, so they show whatever the latest Actions instance
 * wrote. The last test posts changes to the server and then answers with an empty map to force a
 * failed post.
 */
package com.evtezo.agencyapp.actions;

import static com.evtezo.agencyapp.Screens.pick;
import static com.evtezo.agencyapp.Screens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evtezo.agencyapp.AppTest;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Screens;
import com.evtezo.agencyapp.actions.updateactions.Update_Actions;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Graded Response Actions (Actions, ActionsAdaptor's filters) and Update_Actions. */
public class ActionsTest extends AppTest {

    /**
     * Set by open(); nav is the drawer activity that hosts the fragment and starts the update
     * screen.
     */
    private NavigationActivity nav;
    /**
     * Assigned inside open()'s wait condition, once the fragment shown in the container has an
     * adapter, so later helpers never see a fragment whose list is not yet bound.
     */
    private Actions actions;

    /** Signs in and opens Graded Response Actions from the drawer. */
    private void open() throws Exception {
        nav = signIn();
        NavigationView drawer = nav.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(drawer.getMenu().findItem(R.id.Graded_Response_Actions));
        Screens.waitFor(() -> {
            Fragment shown = nav.getSupportFragmentManager().findFragmentById(R.id.flContainer);
            // The assignment happens only after the instanceof check passes, so actions is never
            // set to a different fragment that was shown earlier.
            return shown instanceof Actions && (actions = (Actions) shown).Actionsrv.getAdapter() != null;
        });
    }

    /** The first word of each listed action's description, every row laid out. */
    private List<String> rows() {
        // A list inside an unattached test window may have no row views; measuring and laying it
        // out at exactly 1000 by 10000 pixels makes it create a child for every row, so
        // getChildCount matches the list's size.
        actions.Actionsrv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(10000, MeasureSpec.EXACTLY));
        actions.Actionsrv.layout(0, 0, 1000, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < actions.Actionsrv.getChildCount(); i++) {
            // Only the first word is kept, so "Mechanised sweeping and water sprinkling…" becomes
            // "Mechanised".
            rows.add(text(actions.Actionsrv.getChildAt(i), R.id.action).split(" ")[0]);
        }
        return rows;
    }

    /** The tiles' counts: yet to start / in progress / completed. */
    private static String counts() {
        // The counts are joined in tile order, for example "2/2/1" for two yet to start, two in
        // progress and one completed.
        return Actions.open.getText() + "/" + Actions.inprogress.getText() + "/" + Actions.closed.getText();
    }

    private void tile(int id) {
        // Tapping the same tile again clears it, as the first test checks: In Progress narrows the
        // list to two rows, and a second tap brings back all five.
        actions.rootView.findViewById(id).performClick();
    }

    /** Opens the filter popup from the options menu and checks one of its radio buttons. */
    private View popup(int choice) {
        // Selecting the menu item with a RoboMenuItem carrying only the id is enough to open the
        // popup, which then sits in the static Actions.popup.
        actions.onOptionsItemSelected(new RoboMenuItem(R.id.filter));
        View popup = Actions.popup.getContentView();
        ((RadioButton) popup.findViewById(choice)).setChecked(true);
        return popup;
    }

    private static void apply(View popup) {
        popup.findViewById(R.id.Apply).performClick();
    }

    /**
     * If no spinner item equals name, the selection stays where it was and Apply uses the current
     * season.
     */
    private void season(String name) {
        View popup = popup(R.id.seasonal);
        Spinner season = popup.findViewById(R.id.season);
        for (int i = 0; i < season.getCount(); i++) {
            if (season.getItemAtPosition(i).equals(name)) season.setSelection(i);
        }
        apply(popup);
    }

    /** The time-interval filter, both days picked in the date picker: {year, month, day} each. */
    private void dates(int[] from, int[] to) {
        // Months are given as 1–12; Screens.pick turns them into the picker's zero-based month.
        View popup = popup(R.id.time_interval);
        pick(popup.findViewById(R.id.from), from[0], from[1], from[2]);
        pick(popup.findViewById(R.id.to), to[0], to[1], to[2]);
        apply(popup);
    }

    @Test
    public void listCountsTilesFilterPopupAndRowTap() throws Exception {
        open();
        // Five rows in all: 2 yet to start, 2 in progress and 1 completed.
        assertEquals("2/2/1", counts());
        assertEquals(asList("Mechanised", "Ban", "Stop", "Anti-smog", "Parking"), rows());
        assertEquals("Mechanised sweeping and water sprinkling on arterial roads\nCreated by\nasha.verma\n"
                        + "Created on\n2024-10-20 09:00:00\nAssigned to\nSanjay Gupta\nImplemented on\n2024-10-25 06:00:00\n",
                Screens.texts(actions.Actionsrv.getChildAt(0)));

        tile(R.id.inprogressbt);
        assertEquals(asList("Ban", "Stop"), rows());
        tile(R.id.inprogressbt);
        assertEquals(5, rows().size());

        season("Summer");
        assertEquals(asList("Parking"), rows());
        // After the Summer filter only the one yet-to-start row is counted; the Completed tile
        // then has nothing to show, so a toast appears and the list keeps its row.
        assertEquals("1/0/0", counts());
        tile(R.id.closedbt);
        assertEquals(nav.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Parking"), rows());

        dates(new int[]{2024, 11, 1}, new int[]{2024, 11, 30});
        assertEquals(asList("Ban", "Stop"), rows());
        // The date range also rewrites the counts, here to two in-progress actions.
        assertEquals("0/2/0", counts());

        // Row 1 is the second listed action; its intent carries the action's id and its status
        // string.
        actions.Actionsrv.getChildAt(1).performClick();
        Intent update = shadowOf(nav).getNextStartedActivity();
        assertEquals(Update_Actions.class.getName(), update.getComponent().getClassName());
        assertEquals("ACT203", update.getStringExtra("action_id"));
        assertEquals("Inprogress", update.getStringExtra("intentstring"));
    }

    @Test
    public void statusTileNarrowsEachFilterWhileTheCountsDoNot() throws Exception {
        open();
        // With a tile active, a date or season filter counts all its matches and lists those of the
        // tile's status; clearing the tile lists all its matches again.
        tile(R.id.openbt);
        // The counts take in every match of the range (1/2/0), while the active Open tile lists
        // only the yet-to-start match.
        dates(new int[]{2024, 11, 1}, new int[]{2025, 1, 31});
        assertEquals("1/2/0", counts());
        assertEquals(asList("Anti-smog"), rows());
        tile(R.id.openbt);
        assertEquals(asList("Ban", "Stop", "Anti-smog"), rows());

        // Each date or season filter starts again from the whole list: Mechanised is back.
        tile(R.id.inprogressbt);
        season("Post-Monsoon");
        assertEquals("0/2/1", counts());
        assertEquals(asList("Ban", "Stop"), rows());
        tile(R.id.inprogressbt);
        assertEquals(asList("Mechanised", "Ban", "Stop"), rows());
        assertEquals("0/2/1", counts());

        dates(new int[]{2025, 1, 31}, new int[]{2024, 11, 1});
        // A from date later than the to date is refused with a toast, and no filter is applied.
        assertEquals("please select a correct date range", ShadowToast.getTextOfLatestToast());
        // "Day" (the last 24 hours) matches nothing: a toast, no rows, and the counts stay.
        apply(popup(R.id.day));
        assertEquals("No data available for selected filter", ShadowToast.getTextOfLatestToast());
        // Lets pending main-looper work run before the list's child count is read directly,
        // without rows().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actions.Actionsrv.getChildCount());
        assertEquals("0/2/1", counts());
        // So does Day with a status tile active.
        tile(R.id.closedbt);
        assertEquals(asList("Mechanised"), rows());
        apply(popup(R.id.day));
        assertEquals(0, rows().size());
    }

    @Test
    public void updateShowsTheDetailsAndPostsAStatusAndAComment() throws Exception {
        open();
        // rows() is called only for its layout side effect, so child 0 exists to be tapped.
        rows();
        actions.Actionsrv.getChildAt(0).performClick(); // Mechanised sweeping, Completed
        Intent intent = shadowOf(nav).getNextStartedActivity();
        View update = start(intent).getWindow().getDecorView();
        Screens.waitFor(() -> text(update, R.id.implemented_at).length() > 0);
        StringBuilder details = new StringBuilder();
        // The ids are read in the order of the expected string's lines below.
        for (int id : new int[]{R.id.implemented_at, R.id.implementedby, R.id.viaorder, R.id.phone, R.id.email,
                R.id.description, R.id.action_takenon, R.id.action}) {
            details.append(text(update, id)).append('\n');
        }
        assertEquals("25/10/2024 06:00:00\nRoad Maintenance Cell\nGRAP/MMC/2024/11\n011-23220011\nroads@mmc.example\n"
                + "Mechanised sweeping and water sprinkling on arterial roads\n02/11/2024 18:30:00\nSprinkling done on 42 roads\n",
                details.toString());
        // The status radio group starts on the action's current status, Completed.
        assertTrue(((RadioButton) update.findViewById(R.id.completedrb)).isChecked());

        RadioGroup status = update.findViewById(R.id.statusupdate);
        EditText comment = update.findViewById(R.id.commenteta);
        // With no status checked and the comment field empty, Update refuses with a toast.
        status.clearCheck();
        update.findViewById(R.id.update).performClick();
        assertEquals("Please select a status or add a comment", ShadowToast.getTextOfLatestToast());
        // The posts change what the server returns (the counts at the end go from 2/2/1 to 2/3/0),
        // so the finally block stops and starts the server again whatever the outcome.
        try {
            update.findViewById(R.id.inprogressrb).performClick();
            comment.setText("Sweeping extended to 10 more roads");
            update.findViewById(R.id.update).performClick();
            // A status together with a comment gives the combined toast; a comment alone, next,
            // gives "Comment added".
            Screens.waitFor(() -> "Status changed to Inprogress and comment added".equals(ShadowToast.getTextOfLatestToast()));
            status.clearCheck();
            comment.setText("Night sweeping added");
            update.findViewById(R.id.update).performClick();
            Screens.waitFor(() -> "Comment added".equals(ShadowToast.getTextOfLatestToast()));

            View again = start(intent).getWindow().getDecorView();
            // Opened again, the screen shows the latest comment as the action taken.
            Screens.waitFor(() -> text(again, R.id.action).equals("Night sweeping added"));
            open();
            // The action that was completed now counts as in progress.
            assertEquals("2/3/0", counts());
            // An error code brings no body: the post failed.
            try (AutoCloseable server = answer(Collections.emptyMap())) {
                update.findViewById(R.id.update).performClick();
                Screens.waitFor(() -> "Could not Post comment.".equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            stopServer();
            startServer();
        }
    }
}
