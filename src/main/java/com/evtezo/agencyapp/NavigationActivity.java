/*
 * The app's main screen: a toolbar, a navigation drawer and one container, R.id.flContainer, that
 * shows one section fragment at a time. onCreate reads the agency name, rating, logo URL and
 * complaint and action counts from the MyPrefs shared preferences, fills the drawer header and
 * count badges, and loads Dashboard. Drawer selections swap the container's fragment through
 * CommonUtils.setFragment unless that section is already shown. Logout wipes the preferences and
 * opens LoginActivity. Back closes an open drawer first, sends other sections back to Dashboard,
 * and exits from Dashboard.
 */
package com.evtezo.agencyapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtezo.agencyapp.Login.LoginActivity;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.actions.Actions;
import com.evtezo.agencyapp.aqicalendar.Aqicalendar;
import com.evtezo.agencyapp.compare.Compare;
import com.evtezo.agencyapp.complaints.Complaints;
import com.evtezo.agencyapp.dashboard.Dashboard;
import com.evtezo.agencyapp.trends.Trends;

public class NavigationActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

    private Context context;
	/**
	 * These are static so that the static setToolbar can reach the title view. They hold the views
	 * of the most recently created instance of this activity.
	 */
	static Toolbar toolbar;
	static TextView tittle;
	View view;
    static ImageView logo;
	/**
	 * SplashActivity reads the same preference file name, so clearing it here on logout changes
	 * where the next launch is routed.
	 */
	public static final String MyPREFERENCES = "MyPrefs" ;
    AlertDialog alert;
    TextView name;
    SharedPreferences sharedpreferences;
    String stored_complaint_count,Stored_action_count;

    TextView dashboard,actions,complaints,AQI,trends;
    TextView agencyname,agencyperformance;
    ImageView agencylogo;

    LocationManager locationManager;
    boolean gps_enabled = false;

	public FragmentManager manager = getSupportFragmentManager();
    private String[] textarray = {"Dashboard", "Graded Response Actions", "Air Quality Complaints", "Trends", "Compare",
            "AQI Calendar", "Logout"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
        // Later casts of context to FragmentActivity succeed because AppCompatActivity extends
        // FragmentActivity.
        context = this;
		// Initialising the toolbar
		view=this.getWindow().getDecorView().getRootView();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The title is cleared on both the toolbar and the support action bar, so only the custom
		// tittle TextView shows a heading.
		toolbar.setTitle("");
		getSupportActionBar().setTitle("");
		tittle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		logo = (ImageView) toolbar.findViewById(R.id.logo);

        SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String logo_url  = sharedPreferences.getString("img_url", "");
        CommonUtils.setimagefirst(NavigationActivity.this,logo_url,logo);


        // Dashboard is the initial section, and onBackPressed treats it as the point from which
        // Back leaves the activity.
        CommonUtils.setFragment(new Dashboard(), false,(FragmentActivity) context, R.id.flContainer);

		// Navigation drawer listener
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle links the toolbar's drawer icon to the drawer state. syncState after
		// registering the listener aligns the icon with whether the drawer is currently open.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(false);

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// A null tint list keeps menu icons in their own colours instead of applying the default
		// tint.
		navigationView.setItemIconTintList(null);

        // To set agency name and its logo on navigation bar
        View headerview = navigationView.getHeaderView(0);
        agencyname = (TextView) headerview.findViewById(R.id.agencyname_nav);
        agencyperformance = (TextView) headerview.findViewById(R.id.performancerating_nav);
        agencylogo = (ImageView) headerview.findViewById(R.id.agencylogo_nav);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // getSharedPreferences returns the same instance for the same name, so these repeated
        // calls all read the one MyPrefs store.
        String stored_agency_performance_rating = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("rating", "");
        final String stored_agency_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_name", "");
        final String stored_agency_logo_url = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("img_url", "");


        // The counts are stored as strings and shown verbatim in the badges by
        // initializeCountDrawer. A missing key gives an empty badge.
        stored_complaint_count = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("complaint_count","");
        Stored_action_count = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("action_count","");


        agencyname.setText(stored_agency_name);
        agencyperformance.setText(stored_agency_performance_rating);
        CommonUtils.setimagefirst(NavigationActivity.this,stored_agency_logo_url,agencylogo);


        // Each menu item's action view is cast to TextView, so the action layouts in the menu
        // resource must be TextViews or the cast throws ClassCastException.
        dashboard=(TextView)MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.Dashboard));
        actions=(TextView)MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.Graded_Response_Actions));
        complaints=(TextView)MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.Complaints));
        AQI=(TextView)MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.AQI));
        trends=(TextView)MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.Trends));

        // This must come after the stored counts and the actions and complaints views are assigned
        // above, because it reads both.
        initializeCountDrawer();


	}

    /**
     * Removes six groups from the drawer menu by id. removeGroup on an id that matches no group
     * has no effect.
     */
    private void hideItemagency()
    {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        nav_Menu.removeGroup(R.id.dash);
        nav_Menu.removeGroup(R.id.gradedresp);
        nav_Menu.removeGroup(R.id.airqualitycomplaints);
        nav_Menu.removeGroup(R.id.trends);
        nav_Menu.removeGroup(R.id.compare);
        nav_Menu.removeGroup(R.id.createdon);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is reported as handled with no further effect. Other items return
            // false so another handler may process them.
            return true;
        }

        return false;
    }


    private void initializeCountDrawer() {
        //Gravity property aligns the text
        complaints.setGravity(Gravity.CENTER_VERTICAL);
        complaints.setTypeface(null, Typeface.BOLD);
        // The int overload of setTextSize takes its size in scaled pixels (sp).
        complaints.setTextSize(20);
        complaints.setTextColor(getResources().getColor(R.color.white));
        complaints.setText(stored_complaint_count);

        //Gravity property aligns the text
        actions.setGravity(Gravity.CENTER_VERTICAL);
        actions.setTypeface(null, Typeface.BOLD);
        actions.setTextSize(20);
        actions.setTextColor(getResources().getColor(R.color.white));
        actions.setText(Stored_action_count);
    }



    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // firstTime is always true. Every branch below except sameerapp writes it into
        // AppConstants.firsttime before acting.
        Boolean firstTime =true;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Checking the current fragment lets a re-selected section, one already on screen, just
        // close the drawer instead of being recreated.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (id == R.id.Dashboard) {
            if (currentFragment instanceof Dashboard) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                // Fetched only once, then kept in the field for later Dashboard selections.
                if (locationManager == null) {
                    locationManager  = (LocationManager) getSystemService(LOCATION_SERVICE);
                }
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Dashboard(), false,(FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.Graded_Response_Actions) {
            if (currentFragment instanceof Actions) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Actions(), false,(FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.Complaints) {
            if (currentFragment instanceof Complaints) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Complaints(), false,(FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.AQI) {
            if (currentFragment instanceof Aqicalendar) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Aqicalendar(), false,(FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.Trends) {
            if (currentFragment instanceof Trends) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Trends(), false,(FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.Compare) {
            if (currentFragment instanceof Compare) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else {
                AppConstants.firsttime = firstTime;
                CommonUtils.setFragment(new Compare(), false, (FragmentActivity) context, R.id.flContainer);
            }
        }
        else if (id == R.id.sameerapp){

            // Delegates opening another app by package name to CommonUtils. AppConstants.firsttime
            // is left unchanged on this path.
            CommonUtils.openpairapp(NavigationActivity.this, "com.cpcb");
        }

         else if (id == R.id.Logout) {
            // Clears everything in MyPrefs, including the stored user name and password, so
            // SplashActivity sends the next launch to LoginActivity. commit() writes
            // synchronously, so the data is gone before LoginActivity starts.
            AppConstants.firsttime = firstTime;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.clear();
            editor.commit();
            // finish removes this screen, so Back from LoginActivity cannot return to the
            // logged-out drawer.
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }

        // Runs for every item, including those that already closed the drawer above. Closing an
        // already closed drawer has no effect.
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the NavigationView.
        return true;
    }



	@Override
	public void onBackPressed() {

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Close drawer on backpress if open, otherwise go back to the dashboard or close the activity
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {

			// If the container holds no fragment, the default activity Back handling runs instead.
			if (getSupportFragmentManager().findFragmentById(
					R.id.flContainer) != null) {
				Fragment currentFragment = getSupportFragmentManager()
						.findFragmentById(R.id.flContainer);

				// Dashboard is the root, so Back exits from it. Each other listed section is
				// replaced by a new Dashboard rather than popping history. A fragment of any other
				// type leaves Back doing nothing.
				if (currentFragment instanceof Dashboard) {
					finish();
				}

                else if (currentFragment instanceof Actions) {
                    CommonUtils.setFragment(new Dashboard(), false, (FragmentActivity) context, R.id.flContainer);
                } else if (currentFragment instanceof Complaints) {
                    CommonUtils.setFragment(new Dashboard(), false, (FragmentActivity) context, R.id.flContainer);
                } else if (currentFragment instanceof Trends) {
                    CommonUtils.setFragment(new Dashboard(), false, (FragmentActivity) context, R.id.flContainer);
                } else if (currentFragment instanceof Compare) {
                    CommonUtils.setFragment(new Dashboard(), false, (FragmentActivity) context, R.id.flContainer);
                } else if (currentFragment instanceof Aqicalendar) {
                    CommonUtils.setFragment(new Dashboard(), false, (FragmentActivity) context, R.id.flContainer);
                }
			}

			else {
				super.onBackPressed();
			}
		}
	}



	/**
	 * This may only be called after onCreate has run, because tittle is null until then.
	 */
	public static void setToolbar(String filtertext) {
		// Sets the toolbar title
		tittle.setText(filtertext);

	}



}
