/*
 * Each test signs in through AppTest and inspects the NavigationActivity that login opens, with
 * the RealTabHost and RealTabSpec shadows in place. The helpers call the drawer's handler directly
 * rather than tapping views, and screen idles the main looper so fragment transactions and toolbar
 * titles are applied before they are read. Counts and station data come from the server
 * replacement's data file.
 */
package com.evtezo.agencyapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.agencyapp.Login.LoginActivity;
import com.evtezo.agencyapp.Utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** The drawer of NavigationActivity and the Dashboard it starts on. */
@Config(shadows = {RealTabHost.class, RealTabSpec.class})
public class NavigationTest extends AppTest {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    // Calls the selection handler with the menu item directly; the drawer need not be opened.
    private static void tap(NavigationActivity nav, int item) {
        NavigationView view = nav.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(view.getMenu().findItem(item));
    }

    private static String text(NavigationActivity nav, int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    /** The screen in the container and the toolbar title, once the fragment transaction ran. */
    private static String screen(NavigationActivity nav) {
        // Runs pending main-thread work, such as a fragment commit, before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentById(R.id.flContainer).getClass().getSimpleName()
                + ": " + text(nav, R.id.toolbar_title);
    }

    // The badge is the TextView set as the item's action view.
    private static String badge(NavigationActivity nav, int item) {
        NavigationView view = nav.findViewById(R.id.nav_view);
        return ((TextView) MenuItemCompat.getActionView(view.getMenu().findItem(item))).getText().toString();
    }

    @Test
    public void headerAndCountBadges() throws Exception {
        NavigationActivity nav = signIn();
        assertEquals("Metro Municipal Corporation", text(nav, R.id.agencyname_nav));
        assertEquals("4.6", text(nav, R.id.performancerating_nav));
        ImageView logo = nav.findViewById(R.id.agencylogo_nav);
        // Glide cross-fades from the placeholder to the logo once it is fetched from the web host.
        Screens.waitFor(() -> logo.getDrawable() instanceof TransitionDrawable
                && "5".equals(prefs(nav).getString("action_count", "")));

        // The badges are read when a NavigationActivity is created, so a second one is built after
        // the wait above saw action_count, the last count Dashboard stores.
        NavigationActivity next = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertEquals("10", badge(next, R.id.Complaints));
        assertEquals("5", badge(next, R.id.Graded_Response_Actions));
    }

    @Test
    public void itemsOpenTheirScreensAndBackGoesToDashboard() throws Exception {
        NavigationActivity nav = signIn();
        String dashboard = "Dashboard: Dashboard";
        assertEquals(dashboard, screen(nav));
        // Each drawer item with the "Fragment: toolbar title" it is expected to show.
        Object[][] items = {
                {R.id.Graded_Response_Actions, "Actions: Graded Response Actions"},
                {R.id.Complaints, "Complaints: Complaints"},
                {R.id.AQI, "Aqicalendar: " + nav.getString(R.string.AQI)},
                {R.id.Trends, "Trends: " + nav.getString(R.string.Trends)},
                {R.id.Compare, "Compare: " + nav.getString(R.string.Compare)}};
        for (Object[] item : items) {
            tap(nav, (Integer) item[0]);
            assertEquals(item[1], screen(nav));
            // Back from any of these returns to Dashboard instead of closing the activity.
            nav.onBackPressed();
            assertEquals(dashboard, screen(nav));
        }
        // Picking Dashboard from the drawer after Compare leaves nothing to go back to: one back
        // press then finishes the activity.
        tap(nav, R.id.Compare);
        screen(nav);
        tap(nav, R.id.Dashboard);
        assertEquals(dashboard, screen(nav));
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void dashboardCountsAndFillsTheStationLists() throws Exception {
        // Stale entries seeded first prove that the Dashboard load clears the shared lists before
        // filling them.
        AppConstants.statelist.add("stale");
        AppConstants.yearlist.add("1999");
        AppConstants.stationmap.put("stale", "site_0");
        NavigationActivity nav = signIn();
        // The action count is the last step of Dashboard's chain, so by then the station lists and
        // the complaint count are done.
        Screens.waitFor(() -> text(nav, R.id.actioncount).equals("5"));
        assertEquals("10", text(nav, R.id.complaintcount));
        assertEquals("10", prefs(nav).getString("complaint_count", ""));
        assertEquals("5", prefs(nav).getString("action_count", ""));

        // First-seen order from the data, not sorted.
        assertEquals(asList("Delhi", "Maharashtra", "Karnataka"), AppConstants.statelist);
        assertEquals(asList("Mumbai", "Pune"), AppConstants.statemap.get("Maharashtra"));
        assertEquals(asList("Anand Vihar", "ITO"), AppConstants.citymap.get("New Delhi"));
        // The site id is turned into the paramap key with String.valueOf, as Dashboard does.
        assertEquals(asList("PM2.5", "PM10", "O3"),
                AppConstants.paramap.get(String.valueOf(AppConstants.stationmap.get("Shivajinagar"))));
        // "1999" is gone and the years are sorted.
        assertEquals(asList("2024", "2025"), AppConstants.yearlist);
        assertEquals(3, AppConstants.statemap.size());
        assertEquals(4, AppConstants.citymap.size());
        // Five stations with the "stale" entry gone; paramap matching in size means each station
        // has its own site id.
        assertEquals(5, AppConstants.stationmap.size());
        assertEquals(5, AppConstants.paramap.size());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        NavigationActivity nav = signIn();
        tap(nav, R.id.Logout);
        // Logout empties the preferences entirely, not just the session keys.
        assertTrue(prefs(nav).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void pairedAppOpensItsStorePageOrTheApp() throws Exception {
        NavigationActivity nav = signIn();
        // With the paired app not installed, the item opens its store page.
        tap(nav, R.id.sameerapp);
        Intent store = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cpcb", store.getDataString());

        ComponentName app = new ComponentName("com.cpcb", "com.cpcb.MainActivity");
        ShadowPackageManager packages = shadowOf(nav.getPackageManager());
        // Registering a launcher activity for the package makes the same item open the app
        // instead.
        packages.addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(app, launcher);
        tap(nav, R.id.sameerapp);
        assertEquals(app, shadowOf(nav).getNextStartedActivity().getComponent());
    }
}
