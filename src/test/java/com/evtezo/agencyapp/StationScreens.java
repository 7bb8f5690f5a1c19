package com.evtezo.agencyapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Base of the tests of the station screens (Trends, Compare, AQI Calendar), whose filter popups
 * cascade through the station lists that the Dashboard loads.
 */
public abstract class StationScreens extends AppTest {

    /** Signs in, waits until the Dashboard has loaded, and opens a drawer item. */
    protected static NavigationActivity open(int item) throws Exception {
        return open(signIn(), item);
    }

    /** Waits until the drawer screen's Dashboard has loaded, and opens a drawer item. */
    protected static NavigationActivity open(NavigationActivity nav, int item) throws Exception {
        TextView actions = nav.findViewById(R.id.actioncount);
        Screens.waitFor(() -> actions.length() > 0);
        NavigationView drawer = nav.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(drawer.getMenu().findItem(item));
        idle(200);
        return nav;
    }

    /** Taps Logout in the drawer; then the system destroys the drawer screen, before any answer is run. */
    protected static void logOut(ActivityController<NavigationActivity> screen) {
        NavigationView drawer = screen.get().findViewById(R.id.nav_view);
        screen.get().onNavigationItemSelected(drawer.getMenu().findItem(R.id.Logout));
        screen.pause().stop().destroy();
    }

    /** Runs the main looper's tasks due within the next ms (the popups open after 100 ms). */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Chooses an item of a popup's spinner, as a user's tap does. */
    @SuppressWarnings("unchecked")
    protected static void choose(View popup, int spinner, String item) {
        Spinner view = popup.findViewById(spinner);
        int position = ((ArrayAdapter<String>) view.getAdapter()).getPosition(item);
        assertTrue(item + " is offered", position >= 0);
        view.setSelection(position);
        idle(0);
    }
}
