/*
 * Draws a bar chart that compares one measured parameter between two monitoring stations, which
 * the user picks in a popup of cascading spinners. The popup has two independent columns of state,
 * city, station and parameter spinners. Each column is filled from the AppConstants maps, and each
 * level is unlocked only after the level above it reports a selection. Apply copies the choices
 * into the header text views, closes the popup, and posts the two station ids and parameter names
 * through NetworkService. The reply is turned into two grouped bar data sets, labelled by date.
 * The popup is built when the view is created and built again from the filter menu item, so
 * onAttach must have stored the context before either happens.
 */
package com.evtezo.agencyapp.compare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suffix 1 and suffix 2 members form two mirrored sets of lists, adapters and spinners, so the two
 * sides cascade separately and are read together only when Apply is pressed.
 */
public class Compare extends Fragment {
    View rootview;
    /**
     * Each adapter is built over one of the lists below and shares that list object. The listeners
     * refill a list and then call notifyDataSetChanged so its spinner redraws.
     */
    ArrayAdapter<String> stateAdaptor, stateAdaptor2, cityadapt2, cityadapt, stationadapt, stationadapt2, paraadaptor, paraadaptor2;
    Context context;
    /**
     * After each refill the lists hold the sorted names with a prompt string inserted at index 0.
     * Position 0 therefore always means nothing has been chosen yet.
     */
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String> citylist = new ArrayList<>();
    ArrayList<String> stationlist = new ArrayList<>();
    ArrayList<String> paralist = new ArrayList<String>();
    ArrayList<String> statelist2 = new ArrayList<>();
    ArrayList<String> citylist2 = new ArrayList<>();
    ArrayList<String> stationlist2 = new ArrayList<>();
    ArrayList<String> paralist2 = new ArrayList<String>();
    Map<String, List<String>> statemap = new HashMap<>();
    Map<String, List<String>> citymap = new HashMap<>();
    Map<String, Integer> stationmap = new HashMap<>();
    /**
     * These spinners belong to the popup layout, not to rootview, and are reassigned on every call
     * to compare.
     */
    Spinner state1, state2, city1, city2, stations1, stations2, parameter1, parameter2;
    /**
     * These text views sit in the fragment's own layout and are filled only when Apply is pressed.
     * They act as a caption for the chart.
     */
    TextView apply, statetv1, statetv2, citytv1, citytv2, stationtv1, stationtv2, parametertv1, parametertv2;
    BarChart barChart;
    /**
     * Static, so it holds whichever popup compare built last. Close and Apply both dismiss through
     * this field.
     */
    public static PopupWindow popup;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Maps a three-letter month abbreviation to its two-digit number. Date labels for the chart
     * are built with it, so a reply whose first date word is not one of these keys yields the text
     * null inside the label.
     */
    Map<String, String> month = new HashMap<>();
    Map<String, List<String>> paramap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, and the filter item could not reopen the popup.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated. It fills the state lists and then builds the filter
        // popup through compare(), which shows it as soon as the activity's window can hold it.
        // compare() reads context, which onAttach has already set.
        getstates();

        // Sets the activity toolbar title through a static helper on NavigationActivity.
        NavigationActivity.setToolbar(getString(R.string.Compare));
        rootview = inflater.inflate(R.layout.fragment_compare, container, false);
        statetv1 = (TextView) rootview.findViewById(R.id.statetv1);
        citytv1 = (TextView) rootview.findViewById(R.id.citytv1);
        stationtv1 = (TextView) rootview.findViewById(R.id.stationtv1);
        parametertv1 = (TextView) rootview.findViewById(R.id.paratv1);
        statetv2 = (TextView) rootview.findViewById(R.id.statetv2);
        citytv2 = (TextView) rootview.findViewById(R.id.citytv2);
        stationtv2 = (TextView) rootview.findViewById(R.id.stationtv2);
        parametertv2 = (TextView) rootview.findViewById(R.id.paratv2);
        barChart = (BarChart) rootview.findViewById(R.id.comparechart);
        // Filled on every view creation; putting the same keys again only overwrites equal values.
        month.put("Jan", "01");
        month.put("Feb", "02");
        month.put("Mar", "03");
        month.put("Apr", "04");
        month.put("May", "05");
        month.put("Jun", "06");
        month.put("Jul", "07");
        month.put("Aug", "08");
        month.put("Sep", "09");
        month.put("Oct", "10");
        month.put("Nov", "11");
        month.put("Dec", "12");
        return rootview;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu itself is inflated by the activity. This fragment assumes both items exist in
        // it and only toggles them, showing the compare filter and hiding the trends filter.
        menu.findItem(R.id.filter).setVisible(true);
        menu.findItem(R.id.filtertrends).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return false;
            case R.id.filter:
                // Builds a fresh popup with new spinners and adapters over the same lists. Any
                // earlier choices are therefore not shown as selected in the new popup.
                compare(getActivity());
                return true;
        }
        return false;
    }

    private void compare(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the popup content. The spinners, buttons and listeners below are all looked up
        // in this view.
        View view = inflater.inflate(R.layout.fragment_compare2, (ViewGroup) activity.findViewById(R.id.comparelayout));
        state1 = (Spinner) view.findViewById(R.id.state1);
        city1 = (Spinner) view.findViewById(R.id.city1);
        stations1 = (Spinner) view.findViewById(R.id.station1);
        parameter1 = (Spinner) view.findViewById(R.id.parameter1);
        state2 = (Spinner) view.findViewById(R.id.state2);
        city2 = (Spinner) view.findViewById(R.id.city2);
        stations2 = (Spinner) view.findViewById(R.id.station2);
        parameter2 = (Spinner) view.findViewById(R.id.parameter2);
        apply = (TextView) view.findViewById(R.id.apply);
        TextView close = (TextView) view.findViewById(R.id.closebutton);
        TextView reset = (TextView) view.findViewById(R.id.reset);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the popup. The chart and the header text views keep whatever the last
                // Apply produced.
                popup.dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves every spinner back to its prompt at index 0. Any change of position also
                // drives the selection listeners below, which refill the lower levels.
                state1.setSelection(0);
                city1.setSelection(0);
                stations1.setSelection(0);
                parameter1.setSelection(0);
                state2.setSelection(0);
                city2.setSelection(0);
                stations2.setSelection(0);
                parameter2.setSelection(0);
            }
        });

        state1.setPrompt("Please select State 1");
        city1.setPrompt("Please select City 1");
        stations1.setPrompt("Please select Station 1");
        parameter1.setPrompt("Please select Parameter 1");
        state2.setPrompt("Please select State 2");
        city2.setPrompt("Please select City 2");
        stations2.setPrompt("Please select Station 2");
        parameter2.setPrompt("Please select Parameter 2");

        // Only the two state spinners start usable. Each lower spinner is enabled by the listener
        // of the spinner above it, giving the order state, city, station, parameter.
        city1.setEnabled(false);
        stations1.setEnabled(false);
        parameter1.setEnabled(false);
        city1.setClickable(false);
        stations1.setClickable(false);
        parameter1.setClickable(false);
        // Apply stays unclickable until the parameter2 listener reports a selection.
        apply.setClickable(false);

        city2.setEnabled(false);
        stations2.setEnabled(false);
        parameter2.setEnabled(false);
        city2.setClickable(false);
        stations2.setClickable(false);
        parameter2.setClickable(false);

        // Every spinner gets its own adapter over its own list, so refilling the cities of side 1
        // leaves side 2 untouched.
        stateAdaptor = new ArrayAdapter<String>(context, R.layout.customspinner, statelist);
        state1.setAdapter(stateAdaptor);
        stateAdaptor2 = new ArrayAdapter<String>(context, R.layout.customspinner, statelist2);
        state2.setAdapter(stateAdaptor2);
        cityadapt = new ArrayAdapter<String>(context, R.layout.customspinner, citylist);
        city1.setAdapter(cityadapt);
        cityadapt2 = new ArrayAdapter<String>(context, R.layout.customspinner, citylist2);
        city2.setAdapter(cityadapt2);
        stationadapt = new ArrayAdapter<String>(context, R.layout.customspinner, stationlist);
        stations1.setAdapter(stationadapt);
        stationadapt2 = new ArrayAdapter<String>(context, R.layout.customspinner, stationlist2);
        stations2.setAdapter(stationadapt2);
        paraadaptor = new ArrayAdapter<String>(context, R.layout.customspinner, paralist);
        parameter1.setAdapter(paraadaptor);
        paraadaptor2 = new ArrayAdapter<String>(context, R.layout.customspinner, paralist2);
        parameter2.setAdapter(paraadaptor2);

        state1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // On any state choice, including the prompt, the city level is unlocked and
                // rebuilt, and the station list is cut back to just its prompt.
                city1.setEnabled(true);
                city1.setClickable(true);
                citylist.clear();
                stationlist.clear();
                cityadapt.clear();
                stationadapt.clear();
                try {
                    // The selected text is used as a key of AppConstants.statemap. If the map has
                    // no entry for it, get returns null, addAll throws, and the catch leaves the
                    // list empty before the prompt is added.
                    citylist.addAll(AppConstants.statemap.get((state1.getSelectedItem())));
                    Collections.sort(citylist);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                // The prompt is inserted after sorting so it stays at position 0 and is not sorted
                // in among the names.
                citylist.add(0, "Please select a City");
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();
                cityadapt.notifyDataSetChanged();
                // Puts the city spinner back on its prompt, so a city from a previous state is
                // never left selected.
                city1.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                city1.setEnabled(false);
                city1.setClickable(false);
            }
        });
        city1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                stations1.setEnabled(true);
                stations1.setClickable(true);
                stationlist.clear();
                stationadapt.clear();
                try {
                    // Cities are keys of AppConstants.citymap, whose values are that city's
                    // station names. A missing key leaves only the prompt, as with states.
                    stationlist.addAll(AppConstants.citymap.get(city1.getSelectedItem()));
                    Collections.sort(stationlist);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();
                stations1.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                stations1.setEnabled(false);
                stations1.setClickable(false);
            }
        });
        stations1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                parameter1.setEnabled(true);
                parameter1.setClickable(true);
                paralist.clear();
                try {
                    // The station name is first turned into its id through
                    // AppConstants.stationmap. That id, as text, is the key for the parameter
                    // list. A station with no id gives the key null, and paramap.get then decides
                    // the result.
                    paralist.addAll(AppConstants.paramap.get(String.valueOf(AppConstants.stationmap.get(stations1.getSelectedItem()))));
                    Collections.sort(paralist);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                // Unlike the city and station levels, the parameter list is not cleared through
                // its adapter as well. The list is still the adapter's backing list, so clearing
                // it and notifying is enough.
                paralist.add(0, "Please select a Parameter");
                paraadaptor.notifyDataSetChanged();
                parameter1.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                parameter1.setEnabled(false);
                parameter1.setClickable(false);

            }
        });
        state2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                city2.setEnabled(true);
                city2.setClickable(true);
                citylist2.clear();
                stationlist2.clear();
                cityadapt2.clear();
                stationadapt2.clear();
                try {
                    // Mirrors the state1 listener, for side 2.
                    citylist2.addAll(AppConstants.statemap.get((state2.getSelectedItem())));
                    Collections.sort(citylist2);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                citylist2.add(0, "Please select a City");
                stationlist2.add(0, "Please select a Station");
                stationadapt2.notifyDataSetChanged();
                cityadapt2.notifyDataSetChanged();
                city2.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                city2.setEnabled(false);
                city2.setClickable(false);
            }
        });
        city2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                stations2.setEnabled(true);
                stations2.setClickable(true);
                stationlist2.clear();
                stationadapt2.clear();
                try {
                    stationlist2.addAll(AppConstants.citymap.get(city2.getSelectedItem()));
                    Collections.sort(stationlist2);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                stationlist2.add(0, "Please select a Station");
                stationadapt2.notifyDataSetChanged();
                stations2.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                stations2.setEnabled(false);
                stations2.setClickable(false);
            }
        });
        stations2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                parameter2.setEnabled(true);
                parameter2.setClickable(true);
                paralist2.clear();
                try {
                    // Mirrors the stations1 lookup from name to id to parameter list, for side 2.
                    paralist2.addAll(AppConstants.paramap.get(String.valueOf(AppConstants.stationmap.get(stations2.getSelectedItem()))));
                    Collections.sort(paralist2);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                paralist2.add(0, "Please select a Parameter");
                paraadaptor2.notifyDataSetChanged();
                parameter2.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                parameter2.setEnabled(false);
                parameter2.setClickable(false);
            }
        });
        parameter2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Apply becomes clickable on any parameter2 selection, including its prompt at
                // position 0.
                apply.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                apply.setClickable(false);
            }
        });

        // Fills the whole window. The final true makes the popup focusable, so its spinners can
        // take input and the back key dismisses it.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // This white ColorDrawable replaces the BitmapDrawable set just above, so white is the
        // background the popup keeps.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }

        // Listeners are already attached, so the selection events raised when the popup is laid
        // out run the cascade from its placeholders. The popup is shown over the activity's window
        // once that window is attached: the popup's own view has no window token, and while the
        // screen is created again (a turn of the device) neither has the activity's.
        final View anchor = activity.getWindow().getDecorView();
        anchor.post(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf turns a missing selection into the text null instead of throwing.
                String state1data = String.valueOf(state1.getSelectedItem());
                String city1data = String.valueOf(city1.getSelectedItem());
                // The request needs the station id, not its name, so the name is looked up in
                // AppConstants.stationmap. A name with no entry becomes the text null.
                String station1data = String.valueOf(AppConstants.stationmap.get(stations1.getSelectedItem()));
                String parameter1data = String.valueOf(parameter1.getSelectedItem());

                String state2data = String.valueOf(state2.getSelectedItem());
                String city2data = String.valueOf(city2.getSelectedItem());
                String station2data = String.valueOf(AppConstants.stationmap.get(stations2.getSelectedItem()));
                String parameter2data = String.valueOf(parameter2.getSelectedItem());

                statetv1.setText(state1data);
                citytv1.setText(city1data);
                // The header shows the readable station name, while the id goes to the request.
                stationtv1.setText(String.valueOf(stations1.getSelectedItem()));
                parametertv1.setText(parameter1data);

                statetv2.setText(state2data);
                citytv2.setText(city2data);
                stationtv2.setText(String.valueOf(stations2.getSelectedItem()));
                parametertv2.setText(parameter2data);
                // The popup is dismissed before the request starts, so the progress indicator from
                // inflategraph is not hidden behind it.
                popup.dismiss();

                inflategraph(state1data, city1data, station1data, parameter1data, state2data, city2data, station2data, parameter2data);

            }
        });
    }

    /**
     * Copies the shared state names into both side lists, each with its own prompt. The two
     * spinners can then be refilled and selected independently.
     */
    private void getstates() {
        statelist.clear();
        statelist2.clear();
        // Sorts AppConstants.statelist in place, so every other user of that shared list sees it
        // sorted afterwards.
        Collections.sort(AppConstants.statelist);
        statelist.addAll(AppConstants.statelist);
        statelist2.addAll(AppConstants.statelist);
        statelist.add(0, "Please select a State");
        statelist2.add(0, "Please select a State");
        // Builds the popup only after both state lists are ready, because compare wraps them in
        // adapters straight away.
        compare(getActivity());
    }

    private void inflategraph(String state1data, String city1data, String station1data, String parameter1data, String state2data, String city2data, String station2data, String parameter2data) {
        // The progress indicator stays up until one of the callbacks below dismisses it, on
        // success, on a failed status, on a parse error or on a network failure.
        CommonUtils.showprogress(context);
        JsonObject object = new JsonObject();
        object.addProperty("first_site_id", station1data);
        // A parameter still on its prompt is sent as an empty string rather than as the prompt
        // text.
        object.addProperty("first_parameter_name", parameter1data.replace("Please select a Parameter", ""));
        object.addProperty("second_site_id", station2data);
        object.addProperty("second_parameter_name", parameter2data.replace("Please select a Parameter", ""));

        // enqueue runs the request in the background; Retrofit delivers onResponse and onFailure
        // on the Android main thread, which is why they may touch the chart and show toasts.
        Call<ApiCompare> apiCall = NetworkService.getApiService(context).getcomparision(object);
        apiCall.enqueue(new Callback<ApiCompare>() {
            @Override
            public void onResponse(Call<ApiCompare> call, Response<ApiCompare> response) {
                try {
                    // A null body or status throws here. The outer catch then dismisses progress
                    // and shows the error message.
                    if (!response.body().getStatus().equalsIgnoreCase("failed") ) {
                        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
                        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
                        final Map<Integer, String> dates = new HashMap();
                        // Every value of every metric of the first station becomes a bar at x = j,
                        // its index within that metric. Bars from different metrics can therefore
                        // share an x position.
                        for (int i = 0; i < response.body().getFirstStation().getMetrics().size(); i++) {
                            for (int j = 0; j < response.body().getFirstStation().getMetrics().get(i).getData().size(); j++) {
                                String d = response.body().getFirstStation().getMetrics().get(i).getData().get(j).getDate();
                                // The date is split on spaces. Word 0 must be a month
                                // abbreviation, word 1 is the day with a trailing comma, word 2
                                // the year, and word 3 goes first on its own line. Fewer than four
                                // words throws ArrayIndexOutOfBoundsException, which the outer
                                // catch reports as an error.
                                String[] date = d.split(" ");
                                String label = date[3] + "\n" + date[1].replace(",", "") + "-" + month.get(date[0]) + "-" + date[2];
                                // Labels are keyed by j alone. A later metric, or the second
                                // station's loop, replaces the label already stored at the same
                                // index.
                                dates.put(j, label);
                                try {
                                    yVals1.add(new BarEntry(j, Float.parseFloat(response.body().getFirstStation().getMetrics().get(i).getData().get(j).getValue())));
                                }catch (Exception err){
                                    // A value that is missing or not a number still gets a bar, at
                                    // height 0, so the x positions of the two stations stay
                                    // aligned.
                                    yVals1.add(new BarEntry(j, 0));
                                }

                            }
                        }
                        for (int i = 0; i < response.body().getSecondStation().getMetrics().size(); i++) {
                            for (int j = 0; j < response.body().getSecondStation().getMetrics().get(i).getData().size(); j++) {
                                String d = response.body().getSecondStation().getMetrics().get(i).getData().get(j).getDate();
                                String[] date = d.split(" ");
                                // Same label as for the first station, but the date parts are
                                // joined with slashes. Wherever the second station has data, its
                                // slash form is the label the axis shows.
                                String label = date[3] + "\n" + date[1].replace(",", "") + "/" + month.get(date[0]) + "/" + date[2];
                                dates.put(j, label);
                                try {
                                    yVals2.add(new BarEntry(j, Float.parseFloat(response.body().getSecondStation().getMetrics().get(i).getData().get(j).getValue())));
                                }catch (Exception e){
                                    e.printStackTrace();
                                    yVals2.add(new BarEntry(j, 0));
                                }
                            }
                        }
                        BarDataSet set1;
                        set1 = new BarDataSet(yVals1, "station1");
                        set1.setColor(Color.parseColor("#04B01B"));
                        set1.setDrawValues(false);
                        BarDataSet set2;
                        set2 = new BarDataSet(yVals2, "station2");
                        set2.setColor(Color.parseColor("#F7C71D"));
                        set2.setDrawValues(false);

                        // Two data sets in one BarData, one per station, are what groupBars below
                        // places side by side.
                        BarData data = new BarData(set1, set2);
                        // Bar width is one of the three numbers the group width depends on.
                        data.setBarWidth(0.7f);
                        data.setValueFormatter(new LargeValueFormatter());
                        final XAxis xAxis = barChart.getXAxis();
                        // Turns an x position back into the index of its group (groupBars below
                        // makes each group 1.5 x units wide) and that into the date label stored
                        // for it. An index with no stored label gets null.
                        xAxis.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                return dates.get((int) (value / 1.5f));
                            }
                        });
                        // The label count is the number of data sets, which is 2 here, not the
                        // number of dates.
                        xAxis.setLabelCount(data.getDataSetCount());
                        xAxis.setTextSize(9);
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setDrawGridLines(false);
                        barChart.setData(data);
                        // Group width is (barWidth + barSpace) × 2 + groupSpace = (0.7 + 0.02) × 2
                        // + 0.06 = 1.5, the divisor the x-axis formatter uses. Changing the bar
                        // width or either spacing requires changing that 1.5 too.
                        barChart.groupBars(0f, 0.06f, 0.02f);
                        barChart.getDescription().setEnabled(false);
                        barChart.getAxisLeft().setDrawGridLines(false);
                        barChart.getAxisRight().setEnabled(false);
                        barChart.getLegend().setEnabled(false);
                        barChart.setHorizontalScrollBarEnabled(true);
                        barChart.setDragEnabled(true);
                        // At most 6 x units are visible at once, which is four groups of 1.5. With
                        // scaling off, dragging is the only way to reach later dates.
                        barChart.setVisibleXRange(0, 6);
                        barChart.setScaleEnabled(false);
                        barChart.animateXY(500, 1000);
                        barChart.invalidate();

                        // Progress is dismissed only after the chart has its new data.
                        CommonUtils.dismissprogress();
                    } else {
                        CommonUtils.dismissprogress();
                        // A reply whose status is failed (in any letter case) draws nothing and
                        // only tells the user no data matched.
                        Toast.makeText(context, "No data found for selected filter", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception err) {
                    // Reached by any exception above, including a null body or status and a
                    // malformed date. The chart keeps its previous data.
                    err.printStackTrace();
                    CommonUtils.dismissprogress();
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiCompare> call, Throwable t) {
                try {
                    // Called when the request could not be completed. The catch keeps a toast
                    // failure from escaping the callback.
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for use by compare, inflategraph and the callbacks. Because onCreateView runs
        // after onAttach, this field is set before the first popup is built.
        this.context = context;
    }
}
