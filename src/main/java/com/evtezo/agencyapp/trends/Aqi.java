/*
 * Shows air-quality trend bar charts for a station and parameter chosen in a popup filter.
 * onAttach keeps the context. onCreateView fills the state list, then either opens the filter
 * (first run) or redraws the last filter saved in SharedPreferences. In the popup, the state,
 * city, station and parameter spinners cascade through the AppConstants maps, and each selection
 * refills the next spinner's list. Apply builds the date bounds, closes the popup, calls
 * inflategraph and saves the choices. inflategraph posts the site id and parameter to the API,
 * turns each returned metric into a bar data set with per-point colors and date labels, filters by
 * the range, and hands everything to ChartDataAdapter for the list view.
 */
package com.evtezo.agencyapp.trends;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.ChartDataAdapter;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Aqi extends Fragment {
    Context context;
    View rootview;
    ListView aqitrends;
    Calendar mcurrentdate;
    /**
     * Today's date, read again each time the date picker opens so the picker starts on the current
     * day.
     */
    int day, monthofyear, year;
    public PopupWindow popup;
    /**
     * Cascading filter spinners; they are looked up again from the new popup layout every time the
     * popup opens.
     */
    Spinner state,city,stations,parameter;
    private DatePickerDialog datePickerDialog;
    ArrayAdapter<String> stateAdaptor,cityadapt,stationadapt,paraadapt;

    /**
     * Backing lists for the spinner adapters; they are cleared and refilled in place so the
     * adapters show the changes after notifyDataSetChanged, and index 0 of each holds a prompt
     * string.
     */
    ArrayList<String> statelist = new ArrayList<>();
    ArrayList<String> citylist = new ArrayList<>();
    ArrayList<String> stationlist = new ArrayList<>();
    ArrayList<String> paralist = new ArrayList<>();

    TextView from,to,apply;
    /**
     * Range bounds in epoch millis, set by inflategraph; a 0 in either one means no range filter
     * is applied.
     */
    long fromdatemil = 0,todatemil = 0;
    List<Integer> integers = new ArrayList<>();
    /**
     * Maps the three-letter month at the start of an API date to its two-digit number; it is
     * filled in onCreateView before any chart can be built.
     */
    Map<String,String> month = new HashMap<>();
    /**
     * Name of the preference file that holds the last applied filter under the keys getstate,
     * getcity, getstations, getparameter, getfrom and getto.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    String stored_getstate = "";
    SharedPreferences sharedpreferences;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for the fragment and the filter item
        // would stay hidden.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item comes from the menu inflated by the host; this fragment only makes it
        // visible.
        MenuItem item = menu.findItem(R.id.filtertrends);
        item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filtertrends:
                // Opens the filter popup 100 ms later through the main-thread handler rather than
                // inside this callback.
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        showpopuptrends(getActivity());


                    }

                }, 100L);



                // Only the filter item reports the event as handled; the other ids fall through to
                // false.
                return true;
            case R.id.action_settings:

                break;
            case R.id.filter:
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills statelist before the popup can need it; on the first run getstates also schedules
        // the popup.
        getstates();
        rootview = inflater.inflate(R.layout.fragment_aqi, container, false);
        // The context comes from onAttach, which runs before onCreateView.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
               Context.MODE_PRIVATE);
        aqitrends = rootview.findViewById(R.id.Aqitrends);
        month.put("Jan","01");
        month.put("Feb","02");
        month.put("Mar","03");
        month.put("Apr","04");
        month.put("May","05");
        month.put("Jun","06");
        month.put("Jul","07");
        month.put("Aug","08");
        month.put("Sep","09");
        month.put("Oct","10");
        month.put("Nov","11");
        month.put("Dec","12");

        // After the first run, the last applied filter is read back from preferences and drawn at
        // once.
        if(!AppConstants.firsttime){
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);
            stored_getstate = context.getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE).getString("getstate", "");
            String stored_getcity = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getcity", "");
            String stored_getstations = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getstations", "");
            String stored_getparameter = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getparameter", "");
            String stored_getfrom = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getfrom", "");
            String stored_getto = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getto", "");

            // String.valueOf of a null spinner item gives "null", which apply can save as the
            // state; in that case the filter popup opens instead of a chart.
            if(!stored_getstate.equals("null")){
                inflategraph(stored_getstate,stored_getcity,stored_getstations,stored_getparameter,stored_getfrom,stored_getto);
            }else{
                showpopuptrends(getActivity());
            }
        }


        return rootview;
    }

    /**
     * Fetches trend data for one station and parameter and fills the list with one bar chart per
     * metric. from1 and to1 must use dd/MM/yyyy HH:mm:ss to set a range. The state and city are
     * not sent. The progress indicator shown here is dismissed in each branch of the callback.
     */
    private void inflategraph(String state,String city,String station,String parameter,String from1,String to1) {

        CommonUtils.showprogress(context);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // no date range unless both bounds parse below
        fromdatemil = 0;
        todatemil = 0;
        try {
            // Each bound is the epoch time of its local date and time in the device's time zone,
            // as are the points' times below. If either string fails to parse, todatemil stays 0,
            // so the range check below is skipped.
            fromdatemil = df.parse(from1).getTime();
            todatemil = df.parse(to1).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request body holds only site_id and parameter_name; removing the prompt text means
        // an unselected parameter is sent as an empty string.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("site_id", station);
        jsonObject.addProperty("parameter_name", parameter.replace("Please select a Parameter",""));
      // Retrofit runs this callback on the main thread, so it can touch views and show toasts
      // directly.
      NetworkService.getApiService(context).getaqitrends(jsonObject).enqueue(new Callback<ApiAqi>() {
            @Override
            public void onResponse(Call<ApiAqi> call, Response<ApiAqi> response) {
                // An error status comes without a body and is reported as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // An empty metrics list means there is nothing to chart, so only a toast is shown.
                if(!response.body().getBody().getMetrics().isEmpty()){
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                    List<BarDataSet> sets = new ArrayList<>();
                    // names, sets, colors and all share one index z per metric, so
                    // ChartDataAdapter can match each chart to its title, colors and labels.
                    String[] names = new String[response.body().getBody().getMetrics().size()];
                    Map<Integer, Map<Integer,String>> all = new HashMap<>();
                    List<List<Integer>> colors = new ArrayList<>();

                    for (int z = 0; z < response.body().getBody().getMetrics().size(); z++) {
                        names[z] = response.body().getBody().getMetrics().get(z).getName();
                        List<Integer> color = new ArrayList<>();
                        Map<Integer,String>  dates = new HashMap<>();
                        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
                        for (int i = 0; i < response.body().getBody().getMetrics().get(z).getData().size(); i++) {
                            String dateapi = response.body().getBody().getMetrics().get(z).getData().get(i).getDate();

                            String split[] = dateapi.split(" ");
                            // Example: "Mar 7, 2021 14:00:00" splits into Mar, "7,", 2021 and
                            // 14:00:00, which gives 7/03/2021 14:00:00 for parsing and 7/03/2021
                            // as the label.
                            String date = split[1].replace(",","") +"/"+ month.get(split[0]) +"/" +split[2] +" "+ split[3];
                            String dateonely = split[1].replace(",","") +"/"+ month.get(split[0]) +"/" +split[2];

                            // An unparsable date leaves millis at 0, which drops the point when a
                            // range is set and keeps it otherwise.
                            long millis = 0;

                            try {
                                Date mDate = sdf.parse(date);
                                millis = mDate.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // With a range set, a point is kept only when its time lies inside
                            // both bounds inclusive. The bar x stays the raw index i, so skipped
                            // points leave gaps in x and in the keys of dates.
                            if(fromdatemil!=0&&todatemil!=0){
                                if(millis>=fromdatemil&&millis<=todatemil){
                                    // Color and label are added only for kept points, so color
                                    // holds one entry per bar, in bar order.
                                    color.add(Color.parseColor(response.body().getBody().getMetrics().get(z).getData().get(i).getColor()));
                                    dates.put(i,dateonely);
                                    try {
                                        // A value that does not parse as a float still yields a
                                        // bar at height 0, so every kept point keeps its x
                                        // position and label.
                                        values.add(new BarEntry(i, Float.parseFloat(response.body().getBody().getMetrics().get(z).getData().get(i).getValue())));

                                    } catch (Exception e) {
                                        values.add(new BarEntry(i, 0));
                                        e.printStackTrace();
                                    }

                                }
                            }else{
                                // Without a range, every point is kept, with the same color, label
                                // and value handling as above.
                                color.add(Color.parseColor(response.body().getBody().getMetrics().get(z).getData().get(i).getColor()));
                                dates.put(i,dateonely);
                                try {
                                    values.add(new BarEntry(i, Float.parseFloat(response.body().getBody().getMetrics().get(z).getData().get(i).getValue())));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    values.add(new BarEntry(i, 0));

                                }
                            }
                        }
                        // The label is empty; the metric's name reaches the chart through names
                        // instead.
                        BarDataSet set1 = new BarDataSet(values, "");
                        sets.add(set1);
                        colors.add(color);
                        all.put(z,dates);
                    }

                    // Only the first metric's labels decide whether anything fell in the range; if
                    // none did, the list is cleared and a toast explains why.
                    if(!all.get(0).isEmpty()){
                        ChartDataAdapter chartDataAdapter = new ChartDataAdapter(context.getApplicationContext(), sets, all,  colors, names);
                        aqitrends.setAdapter(chartDataAdapter);
                    }else{
                        aqitrends.setAdapter(null);
                        Toast.makeText(context, "No data found for selected time or parameter", Toast.LENGTH_LONG).show();
                    }

                    CommonUtils.dismissprogress();

                }else{

                    CommonUtils.dismissprogress();
                    Toast.makeText(context,"No data found for selected filter",Toast.LENGTH_LONG).show();
                }
            }



            @Override
            public void onFailure(Call<ApiAqi> call, Throwable t) {
                try {
                    // Any exception from showing the toast or dismissing the progress indicator is
                    // only logged.
                    Toast.makeText(context,"Error Please try again",Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows the filter popup. rootview is reassigned to the popup's view here. Only the
     * state spinner starts usable; each later spinner is enabled by the listener of the one before
     * it. Apply stays unclickable until a parameter is selected.
     */
    private void showpopuptrends(final Activity context) {

        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.filterlayout);


        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootview = layoutInflater.inflate(R.layout.fragment_filter, viewGroup);
        TextView close = rootview.findViewById(R.id.closebutton);
        TextView reset = rootview.findViewById(R.id.reset);
        state = rootview.findViewById(R.id.state);
        city = rootview.findViewById(R.id.city);
        stations = rootview.findViewById(R.id.station);
        parameter = rootview.findViewById(R.id.parameter);
        apply = rootview.findViewById(R.id.apply);
        from = rootview.findViewById(R.id.from);
        to = rootview.findViewById(R.id.to);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        // Reset puts the prompt text back into the date fields, which apply then treats as no
        // range.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state.setSelection(0);
                city.setSelection(0);
                stations.setSelection(0);
                parameter.setSelection(0);
                from.setText("Select From Time");
                to.setText("Select To Time");
            }
        });

        state.setPrompt("Please select a State");
        city.setPrompt("Please select a City");
        stations.setPrompt("Please select a Station");
        parameter.setPrompt("Please select a Parameter");

        city.setEnabled(false);
        stations.setEnabled(false);
        parameter.setEnabled(false);

        city.setClickable(false);
        stations.setClickable(false);
        parameter.setClickable(false);
        apply.setClickable(false);

        // Each adapter wraps its field list directly, so later edits to the list show after
        // notifyDataSetChanged.
        stateAdaptor = new ArrayAdapter<String>(context, R.layout.customspinner,statelist);
        state.setAdapter(stateAdaptor);
        cityadapt = new ArrayAdapter<String>(context, R.layout.customspinner,citylist);
        city.setAdapter(cityadapt);
        stationadapt = new ArrayAdapter<String>(context, R.layout.customspinner,stationlist);
        stations.setAdapter(stationadapt);
        paraadapt = new ArrayAdapter<String>(context, R.layout.customspinner,paralist);
        parameter.setAdapter(paraadapt);


        // A spinner also reports its initial selection, so this listener can run once with the
        // prompt selected at index 0.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                city.setEnabled(true);
                city.setClickable(true);
                citylist.clear();
                stationlist.clear();
                // The adapters wrap the same list objects, so clearing them only empties lists
                // that are already empty.
                cityadapt.clear();
                stationadapt.clear();

                try{
                    // For the prompt or a state missing from statemap, the lookup gives null and
                    // addAll throws; the error is logged and the city list keeps only the prompt.
                    citylist.addAll(AppConstants.statemap.get(state.getSelectedItem()));
                    Collections.sort(citylist);
                }catch (Exception e){
                    e.printStackTrace();
                }


                // The prompt is inserted after sorting so that it stays at index 0.
                citylist.add(0,"Please select a City");
                // The station list is reset too, so a station from the previous state cannot stay
                // listed.
                stationlist.add(0,"Please select a Station");
                stationadapt.notifyDataSetChanged();
                cityadapt.notifyDataSetChanged();
                city.setSelection(0);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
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

                try{
                    // A city missing from citymap leaves only the station prompt, by the same
                    // logged exception as for states.
                    stationlist.addAll(AppConstants.citymap.get(city.getSelectedItem()));
                    Collections.sort(stationlist);
                }catch (Exception e){
                    e.printStackTrace();
                }

                stationlist.add(0,"Please select a Station");
                stationadapt.notifyDataSetChanged();
                stations.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                stations.setEnabled(false);
                stations.setClickable(false);
            }
        });

        stations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                parameter.setEnabled(true);
                parameter.setClickable(true);
                paralist.clear();
                try{
                    // Station names map to site ids through stationmap, and paramap is keyed by
                    // the id's string form; String.valueOf turns a missing id into "null".
                    paralist.addAll(AppConstants.paramap.get(String.valueOf(AppConstants.stationmap.get(stations.getSelectedItem()))));
                    Collections.sort(paralist);
                }catch (Exception e){
                    e.printStackTrace();
                }

                paralist.add(0,"Please select a Parameter");
                paraadapt.notifyDataSetChanged();
                parameter.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                parameter.setEnabled(false);
                parameter.setClickable(false);
            }
        });

        parameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Apply becomes clickable on any parameter selection, including the prompt at
                // index 0.
                apply.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                apply.setClickable(false);
            }
        });

        popup = new PopupWindow(context);
        popup.setContentView(rootview);
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(1);
        popup.setWidth(1);
        // Focus plus a background drawable let the popup take input and close when touched
        // outside.
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        try {
            // Any exception from showing the popup is logged and the popup is not shown.
            popup.showAtLocation(rootview, Gravity.CENTER, 10, 10);
        }catch (Exception e){
            e.printStackTrace();
        }

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(from);
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField(to);
            }
        });


        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The station is sent and saved as its site id from stationmap, not as the
                // displayed name.
                String getstate = String.valueOf(state.getSelectedItem());
                String getcity = String.valueOf(city.getSelectedItem());
                String getstations = String.valueOf(AppConstants.stationmap.get(stations.getSelectedItem()));
                String getparameter = String.valueOf(parameter.getSelectedItem());
                String getfrom  = "";
                String getto = "";
                // A range is used only when both dates were picked; it runs from the start of the
                // from day to the end of the to day, e.g. 7/3/2021 becomes 7/3/2021 00:00:00 as
                // from, or 7/3/2021 23:59:59 as to.
                if(!from.getText().toString().equalsIgnoreCase("Select From Time")&&!to.getText().toString().equalsIgnoreCase("Select To Time")){
                    getfrom  = from.getText().toString() +" 00:00:00";
                    getto = to.getText().toString() +" 23:59:59";
                }else{
                    // Otherwise the prompt strings are passed on; they fail to parse in
                    // inflategraph, so no range is applied.
                    getfrom  = "Select From Time";
                    getto = "Select To Time";
                }

                popup.dismiss();

                inflategraph(getstate,getcity,getstations,getparameter,getfrom,getto);


                // These keys are the ones onCreateView reads to redraw the chart on the next
                // visit.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("getstate",getstate);
                editor.putString("getcity",getcity);
                editor.putString("getstations",getstations);
                editor.putString("getparameter",getparameter);
                editor.putString("getfrom",getfrom);
                editor.putString("getto",getto);

                editor.apply();


            }
        });
    }
    private void setDateTimeField(final TextView target) {           // the given text view receives the picked date
        mcurrentdate= Calendar.getInstance();
        day= mcurrentdate.get(Calendar.DAY_OF_MONTH);   // Return the day of the month
        monthofyear = mcurrentdate.get(Calendar.MONTH);   // Return the month
        year= mcurrentdate.get(Calendar.YEAR);          // Return the year

        // The picker opens on today's date, taken from the fields set just above.
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int cyear, int cmonthOfYear, int cdayOfMonth) {
                // The picker's month is zero-based, hence the +1; day and month are not
                // zero-padded, so day 7 of month index 2 gives 7/3/ followed by the year.
                target.setText(cdayOfMonth+"/"+(cmonthOfYear+1)+"/"+cyear);  // to show the selected date in the respected text view
            }

        }, year, monthofyear, day);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime()); // to set max date and not allow future dates by current date
        datePickerDialog.show();   // to show the dialog box
    }
    /**
     * Copies the shared state list, which is sorted in place inside AppConstants, and puts the
     * prompt at index 0. On the first run it also opens the popup after 100 ms, because
     * onCreateView restores a saved filter only when firsttime is false.
     */
    private void getstates() {
        statelist.clear();
        Collections.sort(AppConstants.statelist);
        statelist.addAll(AppConstants.statelist);
        statelist.add(0,"Please select a State");
        if(AppConstants.firsttime) {
            new Handler().postDelayed(new Runnable() {

                @Override

                public void run() {
                    showpopuptrends(getActivity());

                }

            }, 100L);
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later method uses this context; onAttach runs before onCreate and onCreateView.
        this.context = context;
    }
}
