/*
 * Shows concentration trends for one monitoring station as bar charts in a list, one chart per
 * returned parameter series, with a popup filter for state, city, station, parameter and an
 * optional day range. onCreateView reads the last filter from SharedPreferences and either
 * requests data through inflategraph or opens the filter popup. The popup's apply button saves its
 * choices to the same preferences and then calls inflategraph. The spinners cascade: a state fills
 * cities from AppConstants.statemap, a city fills stations from AppConstants.citymap, and a
 * station fills parameters from AppConstants.paramap, keyed by the station's id in
 * AppConstants.stationmap. context comes from onAttach, so it must run before onCreateView.
 */
package com.evtezo.agencyapp.trends;

import android.app.Activity;
import android.app.DatePickerDialog;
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

public class Concentration extends Fragment {

    Context context;
    Spinner state, city, stations,parameter;
    ArrayAdapter<String> stateAdaptor, cityadapt,stationadapt,paraadapt;
    Map<String, List<String>> statemap = new HashMap<>();
    Map<String, List<String>> citymap = new HashMap<>();
    Map<String, Integer> stationmap = new HashMap<>();
    Map<String, String> month = new HashMap<>();
    /**
     * Backing lists for the four spinner adapters; each is refilled in place, with a prompt string
     * at index 0, so position 0 is never a real choice.
     */
    ArrayList<String> statelist = new ArrayList<String>();
    ArrayList<String> citylist = new ArrayList<String>();
    ArrayList<String> stationlist = new ArrayList<String>();
    ArrayList<String> paralist = new ArrayList<String>();
    Map<String, List<String>> paramap = new HashMap<>();
    View rootview;
    ListView conclist;

    TextView from, to, apply;
    SharedPreferences sharedpreferences;
    Calendar mcurrentdate;
    int day, monthofyear, year;
    private DatePickerDialog datePickerDialog;
    /**
     * Epoch-millisecond bounds of the chosen day range, set by inflategraph; when both are 0, no
     * date filter is applied to the points.
     */
    long fromdatemil = 0, todatemil = 0;
    public PopupWindow popup;
    /**
     * Name of the preferences file that holds the last applied filter under the get* keys.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Makes the trends filter action visible while this fragment contributes to the options
        // menu.
        MenuItem item = menu.findItem(R.id.filtertrends);
        item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Returning false leaves these items to other handlers.
                return false;
            case R.id.filter:
                return false;
            case R.id.filtertrends:

                // The filter popup is opened on a 100 ms delay rather than directly inside the
                // menu callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showpopupconcentrations(getActivity());
                    }
                }, 100);

                return true;
        }

        return false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Fills statelist before any popup is built, so the state spinner has its entries when it
        // first opens.
        getstates();
        rootview = inflater.inflate(R.layout.fragment_concentration, container, false);


        AppConstants.firsttime = false;
        conclist = (ListView) rootview.findViewById(R.id.conclist);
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
        // The preferences hold what the apply button last saved; a key never written reads as the
        // empty string.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String state = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getstate", "");
        String city = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getcity", "");
        String station = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getstations", "");
        String parameter = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getparameter", "");
        String fromtime = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getfrom", "");
        String totime = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("getto", "");

        // Only the literal text "null" opens the popup. Apply stores that text when the state
        // spinner had no selection. An empty, never-saved state goes to inflategraph, where the
        // date parse fails and the range falls back to none.
        if (!state.equals("null")) {
            inflategraph(state, city, station, parameter, fromtime, totime);
        } else {
            showpopupconcentrations(getActivity());
        }
        return rootview;
    }

    /**
     * Shows the progress indicator, sends site_id and parameter_name to getconctrends, and fills
     * conclist from the asynchronous reply. Every callback path it adds hides the indicator,
     * either directly or through onFailure.
     */
    private void inflategraph(String statename, String cityname, final String stationname, String parameter, String fromtime, String totime) {
        CommonUtils.showprogress(context);
        String patternforcompare="dd/MM/yyyy HH:mm:ss";
        // Parses the same text apply builds: "7/3/<year> 00:00:00" parses even without zero
        // padding, because SimpleDateFormat ignores the letter count for numeric fields separated
        // by '/'.
        SimpleDateFormat sdfforcompare= new SimpleDateFormat(patternforcompare);
        try {
            // Range bounds are epoch times, as are the points' times below
            fromdatemil=sdfforcompare.parse(fromtime).getTime();
            todatemil=sdfforcompare.parse(totime).getTime();
        }catch (Exception e){
            e.printStackTrace();
            // Both bounds return to 0 when either text fails to parse, such as the "Select From
            // Time" placeholder. The range check below is then skipped, and every point is kept.
            fromdatemil = 0;
            todatemil = 0;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("site_id", stationname);
        // Removing the prompt text means a parameter left at its prompt is sent as an empty name.
        jsonObject.addProperty("parameter_name", parameter.replace("Please select a Parameter",""));

        Call<ApiConcentrations> call = NetworkService.getApiService(context).getconctrends(jsonObject);
        call.enqueue(new Callback<ApiConcentrations>() {
            @Override
            public void onResponse(Call<ApiConcentrations> call, Response<ApiConcentrations> response) {
                // An error status comes without a body and is reported as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // An empty series list ends the request with a toast and no change to the list.
                if (!response.body().getBody().isEmpty()) {
                    String pattern="dd/MM/yyyy HH:mm:ss";
                    SimpleDateFormat sdf= new SimpleDateFormat(pattern);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    List<BarDataSet> dataSets = new ArrayList<>();
                    // parameternames, dataSets, seriescolors and serieslabels share one index per
                    // returned parameter series.
                    String[] parameternames = new String[response.body().getBody().size()];
                    List<List<Integer>> seriescolors = new ArrayList<List<Integer>>();
                    Map<Integer, Map<Integer, String>> serieslabels = new HashMap<Integer, Map<Integer, String>>();
                    for (int x = 0; x < response.body().getBody().size(); x++) {
                        parameternames[x] = response.body().getBody().get(x).getParameterName();
                        List<Integer> colors = new ArrayList<>();

                        Map<Integer, String> labels = new HashMap<>();
                        ArrayList<BarEntry> entries = new ArrayList<>();
                        for (int y = 0; y < response.body().getBody().get(x).getDps().size(); y++) {
                            // The service dates are seconds, so they are scaled to milliseconds;
                            // for example, 1,000 seconds becomes 1,000,000 ms.
                            Long time=(Long.valueOf(response.body().getBody().get(x).getDps().get(y).getDate())*1000);
                            // date keeps second precision for the range comparison, while dates
                            // keeps only the day and becomes the bar label.
                            String date = sdf.format(new Date(time));
                            String dates = simpleDateFormat.format(new Date(time));
                            long millis=0;
                            try {
                                // A failed parse leaves millis at 0.
                                millis=sdf.parse(date).getTime();
                            }catch (ParseException e){
                                e.printStackTrace();
                            }

                            // With a range set, a point is kept only when from ≤ millis ≤ to,
                            // inclusive at both ends. Because apply ends the range at 23:59:59,
                            // readings from late on the last picked day still pass.
                            if(fromdatemil!=0&&todatemil!=0) {
                                if (millis>=fromdatemil&&millis<=todatemil) {
                                    colors.add(Color.parseColor("#00B050"));
                                    // Bars and labels use y, the index in the full point list, not
                                    // a running count. Filtering ten points down to indices 3 to 5
                                    // gives bars at x = 3, 4 and 5 and labels keyed 3, 4 and 5.
                                    labels.put(y, dates);
                                    try {
                                        float val = Float.parseFloat(response.body().getBody().get(x).getDps().get(y).getValue());
                                        entries.add(new BarEntry(y, val));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // An unparseable value is still charted, as a bar of
                                        // height 0 with its label kept.
                                        entries.add(new BarEntry(y, 0));
                                    }
                                }
                            }else{
                                // Without a range, every point gets the same color, a label and a
                                // bar.
                                colors.add(Color.parseColor("#00B050"));
                                labels.put(y, dates);
                                try {
                                    float val = Float.parseFloat(response.body().getBody().get(x).getDps().get(y).getValue());
                                    entries.add(new BarEntry(y, val));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    entries.add(new BarEntry(y, 0));
                                }
                            }
                        }

                        // Each series gets an empty legend label; its name travels separately in
                        // parameternames at the same index.
                        BarDataSet barDataSet = new BarDataSet(entries, "");
                        dataSets.add(barDataSet);
                        seriescolors.add(colors);
                        serieslabels.put(x, labels);

                    }
                    // Only the first series' labels decide the outcome: if series 0 has no points
                    // in range, the list is cleared and the no-data toast is shown, whatever the
                    // other series hold.
                    if(!serieslabels.get(0).isEmpty()) {
                        conclist.setAdapter(new ChartDataAdapter(context.getApplicationContext(), dataSets, serieslabels, seriescolors, parameternames));
                    }else{
                        conclist.setAdapter(null);
                        Toast.makeText(context,"No data found for selected time or parameter",Toast.LENGTH_LONG).show();
                    }
                    CommonUtils.dismissprogress();

                }
                else {
                    CommonUtils.dismissprogress();
                    Toast.makeText(context,"No data found for selected parameter",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiConcentrations> call, Throwable t) {
                try {
                    Toast.makeText(context,"Error Please try again",Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the filter popup over the activity's filterlayout, wires the cascading spinners, the
     * date fields and the reset, close and apply buttons, then shows it. Only apply reloads the
     * charts.
     */
    private void showpopupconcentrations(Activity activity) {

        LinearLayout filterlayout = (LinearLayout)activity.findViewById(R.id.filterlayout);


        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a root is passed, inflate attaches the filter layout to filterlayout and returns
        // that root, and the lookups below search it. The rootview field is reassigned here and no
        // longer refers to the chart layout.
        rootview = layoutInflater.inflate(R.layout.fragment_filter,filterlayout);
        state = (Spinner) rootview.findViewById(R.id.state);
        city = (Spinner) rootview.findViewById(R.id.city);
        stations = (Spinner) rootview.findViewById(R.id.station);
        parameter = (Spinner) rootview.findViewById(R.id.parameter);

        apply = (TextView) rootview.findViewById(R.id.apply);
        from = (TextView) rootview.findViewById(R.id.from);
        to = (TextView) rootview.findViewById(R.id.to);

        TextView closebutton = (TextView) rootview.findViewById(R.id.closebutton);
        TextView reset = (TextView) rootview.findViewById(R.id.reset);

        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting each spinner back to its prompt runs the selection listeners again,
                // which refill the dependent lists. The date texts return to the placeholders that
                // apply treats as "no range".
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

        // The lower spinners start disabled and are enabled one level at a time as each parent
        // spinner reports a selection.
        city.setEnabled(false);
        stations.setEnabled(false);
        parameter.setEnabled(false);

        city.setClickable(false);
        stations.setClickable(false);
        parameter.setClickable(false);
        apply.setClickable(false);

        // Each adapter wraps its field list directly, so the listeners below clear and refill
        // those lists and then call notifyDataSetChanged to update the spinners.
        stateAdaptor = new ArrayAdapter<String>(activity, R.layout.customspinner, statelist);
        state.setAdapter(stateAdaptor);
        cityadapt = new ArrayAdapter<String>(activity, R.layout.customspinner, citylist);
        city.setAdapter(cityadapt);
        stationadapt = new ArrayAdapter<String>(activity, R.layout.customspinner, stationlist);
        stations.setAdapter(stationadapt);
        paraadapt = new ArrayAdapter<String>(activity, R.layout.customspinner, paralist);
        // The parameter spinner is backed by paralist.
        parameter.setAdapter(paraadapt);

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                city.setEnabled(true);
                city.setClickable(true);
                citylist.clear();
                stationlist.clear();
                cityadapt.clear();
                stationadapt.clear();
                try {
                    citylist.addAll(AppConstants.statemap.get(state.getSelectedItem()));
                    Collections.sort(citylist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Changing the state also resets the station list to just its prompt, because any
                // previous stations belonged to another city.
                citylist.add(0, "Please select a City");
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();
                cityadapt.notifyDataSetChanged();
                city.setSelection(0);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                city.setEnabled(false);
                city.setClickable(false);
            }
        });
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stations.setEnabled(true);
                stations.setClickable(true);
                stationlist.clear();
                stationadapt.clear();
                try {
                    // Cities map to station names; cities are sorted, then the prompt is put back
                    // at index 0.
                    stationlist.addAll(AppConstants.citymap.get(city.getSelectedItem()));
                    Collections.sort(stationlist);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                stationlist.add(0, "Please select a Station");
                stationadapt.notifyDataSetChanged();
                stations.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                stations.setEnabled(false);
                stations.setClickable(false);
            }
        });
        stations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parameter.setEnabled(true);
                parameter.setClickable(true);
                paralist.clear();

                try {
                    // Parameters are keyed by the station's numeric id converted to text, not by
                    // its name. A station missing from stationmap is looked up as "null".
                    paralist.addAll(AppConstants.paramap.get(String.valueOf(AppConstants.stationmap.get(stations.getSelectedItem()))));
                    Collections.sort(paralist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paralist.add(0, "Please select a Parameter");
                paraadapt.notifyDataSetChanged();
                parameter.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parameter.setEnabled(false);
                parameter.setClickable(false);
            }
        });
        parameter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any parameter selection makes apply clickable, including the prompt entry.
                apply.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                apply.setClickable(false);
            }
        });




        popup = new PopupWindow(activity);
        popup.setContentView(rootview);
        // MATCH_PARENT in the window layout mode overrides the 1×1 width and height set next, so
        // the popup fills the screen.
        popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        // A non-null background lets the focusable popup be dismissed by back or an outside touch.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(rootview, Gravity.CENTER, 10, 10);
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                setDateTimeField(from);


            }


        });


        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(to);

            }


        });


        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pstate = String.valueOf(state.getSelectedItem());
                String pcity = String.valueOf(city.getSelectedItem());
                // The station is sent and saved as its id from stationmap, not its display name. A
                // null selection or a missing id becomes the text "null".
                String pstation = String.valueOf(AppConstants.stationmap.get(stations.getSelectedItem()));
                String pparameter = String.valueOf(parameter.getSelectedItem());
                String fromtime = "Select From Time";
                String totime = "Select To Time";
                // The range is used only when both dates were picked. Picking the same day for
                // both spans that whole day, from 00:00:00 to 23:59:59; otherwise the placeholder
                // texts are kept and parse to no range.
                if(!from.getText().toString().equalsIgnoreCase("Select From Time")
                        &&!to.getText().toString().equalsIgnoreCase("Select To Time")) {
                     fromtime = from.getText().toString() + " 00:00:00";
                     totime = to.getText().toString() + " 23:59:59";
                }

                    // The popup is closed before the request starts, so the progress indicator is
                    // shown over the chart list.
                    popup.dismiss();
                    inflategraph(pstate, pcity, pstation, pparameter, fromtime, totime);
                    // The saved values are read back by the next onCreateView. A stored state of
                    // "null" makes it open the popup instead of loading charts.
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    editor.putString("getstate", pstate);
                    editor.putString("getcity", pcity);
                    editor.putString("getstations", pstation);
                    editor.putString("getparameter", pparameter);
                    editor.putString("getfrom", fromtime);
                    editor.putString("getto", totime);


                    // apply() writes the preferences asynchronously.
                    editor.apply();
            }
        });


    }


    /**
     * Opens a date picker that starts on today and writes the picked day into the given from or to
     * field as d/M/yyyy.
     */
    private void setDateTimeField(final TextView view) {
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        monthofyear = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);


        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are 0-based, so 1 is added. No zero padding is added, so day 7
                // of the third month is written as "7/3/" followed by the year.
                view.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }


        }, year, monthofyear, day);

        // Future days cannot be picked, because the maximum date is the current moment.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void getstates() {
        statelist.clear();
        // Sorts the shared AppConstants.statelist in place before copying it, then places the
        // prompt ahead of the sorted states.
        Collections.sort(AppConstants.statelist);
        statelist.addAll(AppConstants.statelist);
        statelist.add(0, "Please select a State");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used for preferences, dialogs, toasts and the network service throughout
        // the fragment.
        this.context = context;
    }


}
