/*
 * Displays daily air-quality averages for a chosen station and year as coloured event dots on a
 * CompactCalendarView. onCreateView inflates the calendar, fills the state list from AppConstants
 * and opens a filter popup through a 100 ms delayed post; the toolbar filter item reopens it the
 * same way. In the popup, state, city, station and year spinners are chained: each selection
 * refills the next spinner's backing list from AppConstants maps and enables it. Apply becomes
 * clickable only once a year is picked; it fills the header labels and calls sendreq, which posts
 * the selection and turns each returned entry into a calendar event. Tapping a day shows that
 * day's first event value.
 */
package com.evtezo.agencyapp.aqicalendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Aqicalendar extends Fragment implements View.OnClickListener {
    public TextView apply;
    /**
     * Holds the fragment's layout until showpopup reassigns it to the popup's inflated view.
     * calanderinit reads it before that happens, because the popup is opened through a delayed
     * post.
     */
    public View rootview;
    public Spinner state, city, stations,year;
    public PopupWindow popup;
    LinearLayout picker;
    CompactCalendarView compactCalendarView;
    TextView month, statetv, stationtv, citytv, data;
    ArrayAdapter<String> stateAdaptor;
    ArrayAdapter<String> cityadapt;
    ArrayAdapter<String> stationadapt;
    ArrayAdapter<String> yearadapt;
    /**
     * Each list is the backing list of the adapter with the matching name. Listeners edit the list
     * and then call notifyDataSetChanged, and index 0 of the state, city and station lists is a
     * prompt row, not real data.
     */
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String> citylist = new ArrayList<>();
    ArrayList<String> stationlist = new ArrayList<>();
    ArrayList<String> yearlist = new ArrayList<>();
    /**
     * Saved in onAttach, and later used by sendreq's callbacks for toasts, colours, the progress
     * dialog and the API service.
     */
    Context context;

    List<Apicitylist.Body> resp = new ArrayList<>();

    /**
     * Used only for the month header shown before any data is loaded.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * Formats the month header, for example "Jan - 2019" in an English locale.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    public final static String MyPREFERENCES = "MyPrefs";
    Map<String, List<String>> statemap = new HashMap<String, List<String>>();
    Map<String, List<String>> citymap = new HashMap<String, List<String>>();
    Map<String, Integer> stationmap = new HashMap<String, Integer>();
    SharedPreferences sharedpreferences;
    int statepos = 0, citypos = 0, stationpos = 0,yearpos=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This method inflates nothing, so both items must already be in the menu passed in.
        menu.findItem(R.id.filter).setVisible(true);
        menu.findItem(R.id.filtertrends).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:

                return false;
            // Consumes the tap (returns true) and reopens the filter popup 100 ms later, the same
            // way getstates opens it on first load.
            case R.id.filter:
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showpopup(getActivity());

                    }
                }, 100);
                return true;
            default:
                return false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NavigationActivity.setToolbar(getString(R.string.AQI));
        rootview = inflater.inflate(R.layout.fragment_aqicalendar, container, false);
        getstates();

        month = (TextView) rootview.findViewById(R.id.month);
        statetv = (TextView) rootview.findViewById(R.id.Statetv);
        citytv = (TextView) rootview.findViewById(R.id.citytv);
        stationtv = (TextView) rootview.findViewById(R.id.stationtv);
        data = (TextView) rootview.findViewById(R.id.data);
        month.setText(dateFormatForMonth.format(currentCalender.getTimeInMillis()));
        calanderinit();
        picker = (LinearLayout) rootview.findViewById(R.id.picker);
        picker.setOnClickListener(this);
        return rootview;
    }

    /**
     * Rebuilds the state list and schedules the first popup.
     */
    private void getstates() {

        statelist.clear();
        // Sorting acts on the shared AppConstants.statelist in place before it is copied, so the
        // copy comes out alphabetical.
        Collections.sort(AppConstants.statelist);
        statelist.addAll(AppConstants.statelist);

        // The prompt is inserted after sorting, so it always stays at position 0.
        statelist.add(0, "Please select a State");
        // The post runs after onCreateView has returned, so the calendar and header views already
        // exist when the popup's listeners and sendreq use them.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showpopup(getActivity());

            }
        }, 100);

    }


    private void calanderinit() {
        compactCalendarView = (CompactCalendarView) rootview.findViewById(R.id.compactcalendar_view);
        // Event dots are drawn under the selected day, and today is marked with a large filled
        // circle.
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        compactCalendarView.setCurrentDayIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                try {
                    List<Event> events = compactCalendarView.getEvents(dateClicked);
                    // Only the first event of the day is shown, in that event's colour. A day with
                    // no events makes get(0) throw, and the catch leaves the previous text
                    // unchanged.
                    data.setTextColor(events.get(0).getColor());
                    data.setText(String.valueOf(events.get(0).getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the header in step with the month the user swipes to.
                month.setText(dateFormatForMonth.format(firstDayOfNewMonth));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Builds and shows the filter popup each time it is called. It also replaces the four spinner
     * adapters, but the adapters keep wrapping the same list fields, so earlier contents persist
     * until a listener refills them.
     */
    private void showpopup(Activity activity) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.popup1);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootview = inflater.inflate(R.layout.popupbox1, layout);
        state = (Spinner) rootview.findViewById(R.id.state);
        city = (Spinner) rootview.findViewById(R.id.city);
        stations = (Spinner) rootview.findViewById(R.id.station);
        year = (Spinner) rootview.findViewById(R.id.year);
        apply = (TextView) rootview.findViewById(R.id.apply);
        state.setPrompt("Please select a State");
        city.setPrompt("Please select a City");
        stations.setPrompt("Please select a Station");
        year.setPrompt("Please select a Year");
        // Only the state spinner starts active; each later spinner is enabled by the selection
        // before it.
        city.setEnabled(false);
        stations.setEnabled(false);
        year.setEnabled(false);
        city.setClickable(false);
        stations.setClickable(false);
        year.setClickable(false);
        apply.setClickable(false);

        stateAdaptor = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, statelist);
        state.setAdapter(stateAdaptor);
        cityadapt = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, citylist);
        city.setAdapter(cityadapt);
        stationadapt = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, stationlist);
        stations.setAdapter(stationadapt);
        yearadapt = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, yearlist);
        year.setAdapter(yearadapt);


        // Any state choice refills the city list and resets the station list to its prompt only,
        // so a station from a previous state cannot stay selectable.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                city.setEnabled(true);
                city.setClickable(true);
                citylist.clear();
                stationlist.clear();
                // Each adapter wraps the same list it was built from, so its clear() empties that
                // list a second time; nothing else changes.
                cityadapt.clear();
                stationadapt.clear();
                try {
                    // When statemap has no entry for the chosen name, for example the prompt row,
                    // addAll receives null and throws. The catch then leaves the city list holding
                    // only its prompt.
                    citylist.addAll(AppConstants.statemap.get(state.getSelectedItem()));
                    Collections.sort(citylist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The prompt is added after sorting so that it stays first.
                citylist.add(0, "Please select a City");
                cityadapt.notifyDataSetChanged();
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                city.setEnabled(false);
                city.setClickable(false);
            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                stations.setEnabled(true);
                stations.setClickable(true);
                stationlist.clear();
                stationadapt.clear();
                try {
                    // The same lookup as for states, keyed by city name in citymap; a missing key
                    // leaves only the station prompt.
                    stationlist.addAll(AppConstants.citymap.get(city.getSelectedItem()));
                    Collections.sort(stationlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                stations.setEnabled(false);
                stations.setClickable(false);
            }
        });
        stations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                year.setEnabled(true);
                year.setClickable(true);
                yearlist.clear();
                // No prompt row is added, so every year entry, including position 0, is a real
                // year. The station prompt (position 0) lists no years, so no year, and so no
                // Apply, can be chosen without a station.
                if (i > 0) {
                    // The years come from AppConstants.yearlist, and the same list is offered for
                    // every station.
                    yearlist.addAll(AppConstants.yearlist);
                }
                yearadapt.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                year.setEnabled(false);
                year.setClickable(false);
            }
        });
        year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                apply.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                apply.setClickable(false);
            }
        });


        // The popup takes focus so that its spinners can be used while it is shown.
        popup = new PopupWindow(activity);
        popup.setContentView(rootview);
        popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }

        popup.setBackgroundDrawable(new BitmapDrawable());
        // It is centred over the window, shifted by 10 px in each direction.
        popup.showAtLocation(rootview, Gravity.CENTER, 10, 10);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String getstate = String.valueOf(state.getSelectedItem());
                String getcity = String.valueOf(city.getSelectedItem());
                // The station's display name is mapped to its id. A name not in stationmap is sent
                // as the string "null".
                String getstationid = String.valueOf(AppConstants.stationmap.get(stations.getSelectedItem()));
                String getyear = String.valueOf(year.getSelectedItem());
                statetv.setText(getstate);
                citytv.setText(getcity);
                stationtv.setText(String.valueOf(stations.getSelectedItem()));
                sendreq(getstate, getcity, getstationid,getyear);
                popup.dismiss();
            }
        });
        // Setting the listener made Apply clickable again; it stays unclickable until a year is
        // chosen.
        apply.setClickable(false);
    }

    /**
     * Replaces the calendar's events with those for the given site, city, state and year. Old
     * events are removed before the request, so an empty or failed reply leaves the calendar
     * blank.
     */
    public void sendreq(String getstate, String getcity, String getstationid,String getyear) {
        compactCalendarView.removeAllEvents();
            CommonUtils.showprogress(context);
        JsonObject data = new JsonObject();
        // getstationid is the station id as a string; state, city and year are sent as their
        // display texts.
        data.addProperty("site_id", getstationid);
        data.addProperty("city", getcity);
        data.addProperty("state", getstate);
        data.addProperty("year",getyear);
        NetworkService.getApiService(context).getevents(data).enqueue(new Callback<Apievents>() {
            @Override
            public void onResponse(Call<Apievents> call, Response<Apievents> response) {
                // An error status comes without a body and is reported as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // An empty list only shows a toast and closes the progress dialog; the calendar
                // keeps the month it was showing.
                if (response.body().getBody().isEmpty()) {
                        Toast.makeText(context, "No Data found for the Selected Items", Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                } else {
                    try {
                        List<Event> events = new ArrayList<>();
                        for (int i = 0; i < response.body().getBody().size(); i++) {
                            // Entries whose average is "NA", in any case, are drawn grey with an
                            // empty parameter; every other entry takes the colour sent by the
                            // server.
                            if (!response.body().getBody().get(i).getAvg().equalsIgnoreCase("NA")) {
                                try {
                                    // Pure yellow #FFFF00 is replaced by gold #FFD700 before
                                    // parsing. The date is parsed as epoch milliseconds, and if
                                    // that fails the catch adds the same event at time 0 instead,
                                    // which falls outside any recent year shown.
                                    events.add(new Event(Color.parseColor(response.body().getBody().get(i).getColor().replace("#FFFF00", "#FFD700")), Long.parseLong(response.body().getBody().get(i).getDate()), response.body().getBody().get(i).getAvg(), response.body().getBody().get(i).getParameter()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    events.add(new Event(Color.parseColor(response.body().getBody().get(i).getColor().replace("#FFFF00", "#FFD700")), 0, response.body().getBody().get(i).getAvg(), response.body().getBody().get(i).getParameter()));
                                }


                            } else {
                                try {
                                    events.add(new Event(context.getResources().getColor(R.color.grey), Long.parseLong(response.body().getBody().get(i).getDate()), response.body().getBody().get(i).getAvg(), ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    events.add(new Event(context.getResources().getColor(R.color.grey), 0, response.body().getBody().get(i).getAvg(), ""));
                                }

                            }

                        }
                        // All events are added in one call after the loop.
                        compactCalendarView.addEvents(events);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Moves the calendar to January of the requested year, for example "2019"
                    // gives "Jan - 2019". The day of the month stays today's, and a non-numeric
                    // year keeps the current year.
                    Calendar c = Calendar.getInstance();
                    try {
                        c.set(Calendar.YEAR, Integer.parseInt(getyear));
                    } catch (Exception e) {
                    }
                    c.set(Calendar.MONTH, 0);
                    compactCalendarView.setCurrentDate(c.getTime());
                    month.setText(dateFormatForMonth.format(c.getTime()));
                    // The dialog closes only after the calendar and the header have been updated.
                    CommonUtils.dismissprogress();
                }
            }

            @Override
            public void onFailure(Call<Apievents> call, Throwable t) {
                try {
                    // This path covers both transport errors and HTTP errors passed on from
                    // onResponse.
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
