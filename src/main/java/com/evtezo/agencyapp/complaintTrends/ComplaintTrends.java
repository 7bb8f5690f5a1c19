/*
 * Shows complaint counts per day as bar charts, one chart per status, in a list, with a popup
 * filter that narrows the complaints by date range, by recent period or by season. On creation it
 * reads the stored logo URL and a status filter string from shared preferences, then posts the
 * user and agency ids to the complaints service. The callback copies each complaint into
 * respcomplaints, relabelling transferred open ones. Every filter path (parseresponse, season,
 * time) clears the shared per-status date and count lists, feeds matching complaints through
 * additems, then calls addtoadapt to build the chart data and set the list adapter. The filter
 * popup only reads the cached respcomplaints, so a chart can appear only after the first response
 * has arrived.
 */
package com.evtezo.agencyapp.complaintTrends;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.evtezo.agencyapp.complaints.sameercomplaints.ApiComplaints;
import com.evtezo.agencyapp.complaints.sameercomplaints.ComplaintList;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, which only the filter icon uses; every filter works on
 * respcomplaints held in memory and sends no second request.
 */
public class ComplaintTrends extends AppCompatActivity implements View.OnClickListener {
    ListView trendslist;
    ImageView filter;
    /**
     * Name of the shared preferences file read for the logo URL, the user and agency ids and the
     * trends status filter.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    RadioGroup category, daycat;
    /**
     * Static parts of today's date, refreshed each time a date picker opens and used as its
     * starting date.
     */
    static int day, month, year;
    private DatePickerDialog datePickerDialog;
    static Calendar mcurrentdate;
    public PopupWindow popup;
    TextView from, to;
    Button viewApply;
    /**
     * Length in milliseconds of the day, week or month window; it stays 0 until a period radio
     * button is checked.
     */
    long timeminus = 0;
    Spinner season;
    /**
     * Distinct season values seen by additems, in first-seen order; it backs the season spinner
     * and is not cleared between filter runs, so it keeps seasons gathered earlier.
     */
    List<String> seasons = new ArrayList<>();
    /**
     * Every complaint from the response, with its status already relabelled; each filter reads
     * this list instead of the server.
     */
    ArrayList<ComplaintList> respcomplaints = new ArrayList<>();
    ProgressDialog progressDialog;
    ApiComplaints responsesave;
    String main_response;
    String bndlid;
    /**
     * Parallel lists per status: each date list holds distinct YYYY-MM-DD days in first-seen
     * order, and the value list at the same index holds that day's count, so the two must keep the
     * same length and order.
     */
    List<String> opendate = new ArrayList<>();
    List<String> underdate = new ArrayList<>();
    List<String> resolveddate = new ArrayList<>();
    List<String> transferdate = new ArrayList<>();
    List<Integer> openvalue = new ArrayList<>();
    List<Integer> undervalue = new ArrayList<>();
    List<Integer> resolvedvalue = new ArrayList<>();
    List<Integer> transfervalue = new ArrayList<>();
    /**
     * Distinct raw status strings that passed the trends status filter, in first-seen order;
     * addtoadapt makes one chart per entry.
     */
    List<String> status = new ArrayList<>();
    /**
     * Substring a complaint's status must contain to be counted, loaded from preferences in
     * onCreate.
     */
    String stored_trendsstatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_trends);
        filter = findViewById(R.id.filter);
        filter.setOnClickListener(this);


        ImageView logo = findViewById(R.id.logo);

        // Logo image URL saved in preferences; CommonUtils loads it into the header image view.
        SharedPreferences youtPrefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        String img_url = youtPrefs.getString("img_url", "");
        CommonUtils.setimage(getApplicationContext(), img_url, logo);

        SharedPreferences prefs1 = getSharedPreferences(
                MyPREFERENCES, MODE_PRIVATE);
        // Read before graph() so that additems sees the filter when the response arrives.
        stored_trendsstatus = prefs1.getString("statustrend", "");

        // The list must be found before the request, because addtoadapt sets its adapter from the
        // response callback.
        trendslist = findViewById(R.id.trendslist);
        graph();

    }

    /**
     * Requests all complaints for the stored user and agency, copies them into respcomplaints and
     * draws the unfiltered charts through parseresponse. A progress indicator is shown here and
     * dismissed in both callbacks.
     */
    private void graph() {

        CommonUtils.showprogress(this);
        SharedPreferences youtPrefs = getSharedPreferences(
                MyPREFERENCES, MODE_PRIVATE);
        // Both ids fall back to the string "false" when missing and are sent as such.
        String user_id = youtPrefs.getString("user_id", "false");
        String agencyid = youtPrefs.getString("agency_id", "false");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("agency_id", agencyid);

        // Retrofit runs the callbacks on the main thread, so they can update views and show toasts
        // directly.
        NetworkService.getApiService(this).getcomplaints(jsonObject).enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {
                CommonUtils.dismissprogress();

                try {
                    if (response != null) {

                        // A response without a body, as Retrofit gives for HTTP errors, ends here
                        // with nothing drawn.
                        if (null == response.body())

                            return;

                        if (!response.body().toString().isEmpty()) {
                            if (null != response.body()) {
                                if (null != response.body()) {
                                    for (int i = 0; i < response.body().getComplaintList().size(); i++) {

                                        // open complaints that were transferred are counted as "Transferred"
                                        String status = "";
                                        // Only Open complaints are relabelled; for them the
                                        // transfer flag decides, and any flag other than "false",
                                        // in any case, counts as transferred.
                                        if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase("Open") && response.body().getComplaintList().get(i).getIs_tarnsferred().equalsIgnoreCase("false")) {
                                            status = response.body().getComplaintList().get(i).getStatus();
                                        } else if (response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase("Open") && !response.body().getComplaintList().get(i).getIs_tarnsferred().equalsIgnoreCase("false")) {
                                            status = "Transferred";
                                        } else {
                                            status = response.body().getComplaintList().get(i).getStatus();
                                        }
                                        // A new ComplaintList is built so the relabelled status
                                        // replaces the server's; the other fields are copied as
                                        // they are.
                                        respcomplaints.add(new ComplaintList(
                                                response.body().getComplaintList().get(i).getComplaintId(),
                                                response.body().getComplaintList().get(i).getDescription(),
                                                response.body().getComplaintList().get(i).getLoggedOn(),
                                                status,
                                                response.body().getComplaintList().get(i).getIs_tarnsferred(),
                                                response.body().getComplaintList().get(i).getCategory(),
                                                response.body().getComplaintList().get(i).getSource(),
                                                response.body().getComplaintList().get(i).getSeason(),
                                                response.body().getComplaintList().get(i).getActionTakenOn(),
                                                response.body().getComplaintList().get(i).getActionTaken()
                                        ));
                                    }
                                    // Draws the first charts with no filter except the stored
                                    // trends status.
                                    parseresponse(respcomplaints);
                                } else {
                                    try {
                                        Toast.makeText(getApplicationContext(), "No complaints found", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {


                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            try {
                                Toast.makeText(getApplicationContext(), "No complaints found", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any error while copying, such as a complaint with a null status, is only
                    // logged, and no chart is drawn.
                    CommonUtils.dismissprogress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiComplaints> call, Throwable t) {
                // On a network or conversion failure the user is asked to retry, and nothing is
                // redrawn.
                try {
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows the filter popup, wiring its radio groups, date fields, season spinner,
     * reset and Apply buttons. Each call inflates a new layout and replaces popup and the view
     * fields, so the listeners always act on the latest popup.
     */
    public void filter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.filterpop,
                (ViewGroup) findViewById(R.id.filterpop));
        popup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 10, 10);

        from = layout.findViewById(R.id.from);
        to = layout.findViewById(R.id.to);
        season = layout.findViewById(R.id.season);
        viewApply = layout.findViewById(R.id.Apply);

        // The adapter is built on the seasons list itself, so the spinner offers whatever seasons
        // additems has gathered so far.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.customspinner, seasons);
        season.setAdapter(adapter);
        // All inputs start disabled; a choice in either radio group turns Apply on, and the
        // category choice turns on its matching inputs.
        from.setEnabled(false);
        to.setEnabled(false);
        season.setEnabled(false);
        viewApply.setEnabled(false);

        category = layout.findViewById(R.id.categoryrb);
        daycat = layout.findViewById(R.id.daycat);

        Button reset = layout.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring the placeholder texts means a later Apply on time_interval fails to
                // parse them and asks for a from date.
                from.setText("From");
                to.setText("To");
                season.setEnabled(false);
                viewApply.setEnabled(false);

                season.setSelection(0);
                category.clearCheck();
                daycat.clearCheck();

            }
        });

        // Picking a period only sets timeminus; Apply reads the checked id again to choose its
        // branch.
        daycat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, @IdRes int radioid) {
                viewApply.setEnabled(true);
                switch (radioid) {
                    case R.id.day:
                        // These periods are in milliseconds, and Apply subtracts them from the
                        // current time. The month period is a fixed 30 days.
                        timeminus = TimeUnit.DAYS.toMillis(1);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.week:
                        timeminus = TimeUnit.DAYS.toMillis(7);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.month:
                        timeminus = TimeUnit.DAYS.toMillis(30);
                        viewApply.setEnabled(true);
                        break;
                }
            }
        });

        // The two category choices enable either the season spinner or the two date fields, never
        // both.
        category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, @IdRes int radioid) {
                switch (radioid) {
                    case R.id.seasonal:
                        from.setEnabled(false);
                        to.setEnabled(false);
                        season.setEnabled(true);
                        viewApply.setEnabled(true);
                        break;
                    case R.id.time_interval:
                        from.setEnabled(true);
                        to.setEnabled(true);
                        season.setEnabled(false);
                        viewApply.setEnabled(true);


                        break;
                }
            }
        });


        // Both date fields open the same picker, which writes the chosen date back into the tapped
        // view.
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


        viewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker dates are parsed in the device's default time zone, while time() parses
                // logged-on times as UTC.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The day, week and month windows end now. Example: week gives now − 7 days up
                // to now.
                long now = System.currentTimeMillis();
                String season_st = "";


                // Category choices come first: daycat is read only when neither time_interval nor
                // seasonal is checked.
                if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                    long startTime = 0, endTime = 0;
                    try {
                        // Placeholder text such as "From" fails to parse and leaves startTime 0;
                        // because both parses share one try, To is then not parsed either and
                        // endTime also stays 0. The bounds cover whole days, from 00:00:00 of From
                        // to 23:59:59 of To.
                        startTime = format.parse(from.getText().toString() + " 00:00:00").getTime();
                        endTime = format.parse(to.getText().toString() + " 23:59:59").getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A set From with an unset To (endTime 0) is not a wrong range but a missing
                    // To date.
                    if (endTime != 0 && startTime > endTime) {

                        Toast.makeText(getApplicationContext(), "please select a correct date range", Toast.LENGTH_LONG).show();
                    } else if (startTime == 0) {
                        Toast.makeText(getApplicationContext(), "please select from date", Toast.LENGTH_LONG).show();
                    } else if (endTime == 0) {
                        Toast.makeText(getApplicationContext(), "please select to date", Toast.LENGTH_LONG).show();

                    } else {
                        // The range passed all checks and includes every second of both the From
                        // and To days.
                        time(respcomplaints, startTime, endTime);
                    }
                } else if (category.getCheckedRadioButtonId() == R.id.seasonal) {

                    try {
                        // getSelectedItem returns null when the spinner has no items; the
                        // resulting exception is caught and season_st keeps its initial value.
                        season_st = season.getSelectedItem().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    season(respcomplaints, season_st);
                } else if (daycat.getCheckedRadioButtonId() == R.id.day) {


                    // The three period branches differ only in the timeminus set by the radio
                    // listener. Example: month gives the window from now − 2,592,000,000 ms (30 ×
                    // 86,400,000) up to now.
                    time(respcomplaints, now - timeminus, now);

                } else if (daycat.getCheckedRadioButtonId() == R.id.week) {


                    time(respcomplaints, now - timeminus, now);

                } else if (daycat.getCheckedRadioButtonId() == R.id.month) {


                    time(respcomplaints, now - timeminus, now);

                }

                // Reached on every path, including after a date toast, so the popup closes and the
                // flag is set even when nothing was redrawn.
                AppConstants.okclicked = true;
                popup.dismiss();

            }
        });
    }

    /**
     * Opens a date picker that starts at today and blocks future days, and writes the pick as
     * year-month-day without zero padding. The picker's month is zero-based, hence the +1;
     * example: the fifth day of the third month shows as Y-3-5, with Y the year, which the
     * yyyy-MM-dd parse in Apply still reads because SimpleDateFormat accepts fewer digits.
     */
    private void setDateTimeField(final TextView textview) {
        mcurrentdate = Calendar.getInstance();
        day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
        month = mcurrentdate.get(Calendar.MONTH);
        year = mcurrentdate.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                textview.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter:
                filter();
                break;
        }
    }

    /**
     * Rebuilds the charts from every cached complaint. The day is the part of loggedOn before "T",
     * so "YYYY-MM-DDThh:mm:ssZ" gives "YYYY-MM-DD"; an exception such as a null loggedOn stops the
     * loop and skips drawing.
     */
    private void parseresponse(ArrayList<ComplaintList> respcomplaints) {


        // The nine shared lists are cleared first because additems only appends or increments.
        opendate.clear();
        underdate.clear();
        resolveddate.clear();
        transferdate.clear();
        openvalue.clear();
        undervalue.clear();
        resolvedvalue.clear();
        transfervalue.clear();
        status.clear();
        String date = "";

        try {

            for (int i = 0; i < respcomplaints.size(); i++) {
                date = respcomplaints.get(i).getLoggedOn().split("T")[0];
                additems(i, date, respcomplaints);
            }

            addtoadapt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like parseresponse, but counts only complaints whose season equals the given name,
     * ignoring case.
     */
    private void season(ArrayList<ComplaintList> respcomplaints, String season) {

        opendate.clear();
        underdate.clear();
        resolveddate.clear();
        transferdate.clear();
        openvalue.clear();
        undervalue.clear();
        resolvedvalue.clear();
        transfervalue.clear();
        status.clear();
        String date = "";

        try {

            for (int i = 0; i < respcomplaints.size(); i++) {
                date = respcomplaints.get(i).getLoggedOn().split("T")[0];
                // equalsIgnoreCase(null) is false, so complaints without a season are never
                // counted here.
                if (season.equalsIgnoreCase(respcomplaints.get(i).getSeason()))
                    additems(i, date, respcomplaints);
            }

            addtoadapt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts only complaints whose logged-on instant lies between fromtimestamp and totimestamp,
     * both ends included.
     */
    private void time(ArrayList<ComplaintList> respcomplaints, long fromtimestamp, long totimestamp) {

        opendate.clear();
        underdate.clear();
        resolveddate.clear();
        transferdate.clear();
        openvalue.clear();
        undervalue.clear();
        resolvedvalue.clear();
        transfervalue.clear();
        status.clear();
        // UTC matches the trailing Z that is stripped from loggedOn below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {

            for (int i = 0; i < respcomplaints.size(); i++) {
                // Turns "YYYY-MM-DDThh:mm:ssZ" into "YYYY-MM-DD hh:mm:ss"; a loggedOn with no "T"
                // throws here, and the outer catch ends the whole run without drawing.
                String loggedon = respcomplaints.get(i).getLoggedOn().split("T")[0] + " " + respcomplaints.get(i).getLoggedOn().split("T")[1].replace("Z", "");

                String date = respcomplaints.get(i).getLoggedOn().split("T")[0];
                long loggedontimestamp = 0;
                try {
                    // parse reads only from the start of the text, so any fraction after the
                    // seconds is ignored; an unparseable time leaves the timestamp 0, outside
                    // every window Apply builds, so that complaint is skipped.
                    loggedontimestamp = format.parse(loggedon).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (fromtimestamp <= loggedontimestamp && loggedontimestamp <= totimestamp) {

                    additems(i, date, respcomplaints);
                }
            }

            addtoadapt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds one bar data set per collected status, with the dates as dd/MM/yyyy labels
    private void addtoadapt() {

        // dataSets, colours and xlabels are all indexed by position in status, so ChartDataAdapter
        // can pair them; adaptername holds one empty name per status.
        List<BarDataSet> dataSets = new ArrayList<>();
        List<List<Integer>> colours = new ArrayList<>();
        Map<Integer, Map<Integer, String>> xlabels = new HashMap<>();
        String[] adaptername = new String[status.size()];
        for (int i = 0; i < status.size(); i++) {
            try {
                ArrayList<BarEntry> values = new ArrayList<>();
                List<Integer> datasetcolours = new ArrayList<Integer>();

                Map<Integer, String> xlabel = new HashMap();
                adaptername[i] = "";

                // Bar positions follow list order, not calendar order: bar j is the j-th distinct
                // date seen. Example: opendate [D1, D2] with openvalue [2, 1] gives bars (0, 2)
                // and (1, 1), each labelled DD/MM/YYYY.
                if (status.get(i).equalsIgnoreCase("Open") && status.get(i).contains(stored_trendsstatus)) {
                    datasetcolours.add(getApplicationContext().getResources().getColor(R.color.open));

                    for (int j = 0; j < opendate.size(); j++) {
                        values.add(new BarEntry(j, openvalue.get(j)));
                        String[] fulldate = opendate.get(j).split("-");
                        String date = "";
                        try {
                            // Reverses YYYY-MM-DD into DD/MM/YYYY; a date with fewer than two
                            // dashes throws, is logged, and its bar keeps an empty label.
                            date = fulldate[2] + '/' + fulldate[1] + '/' + fulldate[0];
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        xlabel.put(j, date);

                    }
                } else if (status.get(i).equalsIgnoreCase("Resolved") && status.get(i).contains(stored_trendsstatus)) {
                    datasetcolours.add(getApplicationContext().getResources().getColor(R.color.resolved));
                    for (int j = 0; j < resolveddate.size(); j++) {

                        values.add(new BarEntry(j, resolvedvalue.get(j)));
                        String[] fulldate = resolveddate.get(j).split("-");
                        String date = "";
                        try {
                            date = fulldate[2] + '/' + fulldate[1] + '/' + fulldate[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        xlabel.put(j, date);

                    }
                } else if (status.get(i).equalsIgnoreCase("Under Investigation") && status.get(i).contains(stored_trendsstatus)) {
                    datasetcolours.add(getApplicationContext().getResources().getColor(R.color.underinvest));

                    for (int j = 0; j < underdate.size(); j++) {
                        values.add(new BarEntry(j, undervalue.get(j)));
                        String[] fulldate = underdate.get(j).split("-");
                        String date = "";
                        try {
                            date = fulldate[2] + '/' + fulldate[1] + '/' + fulldate[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        xlabel.put(j, date);

                    }
                } else if (status.get(i).equalsIgnoreCase("Transferred") && status.get(i).contains(stored_trendsstatus)) {
                    datasetcolours.add(getApplicationContext().getResources().getColor(R.color.transfer));

                    for (int j = 0; j < transferdate.size(); j++) {
                        values.add(new BarEntry(j, transfervalue.get(j)));
                        String[] fulldate = transferdate.get(j).split("-");
                        String date = "";
                        try {
                            date = fulldate[2] + '/' + fulldate[1] + '/' + fulldate[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        xlabel.put(j, date);

                    }
                }
                // Added even when no branch matched, leaving an empty set so later statuses keep
                // their index.
                dataSets.add(new BarDataSet(values, ""));
                colours.add(datasetcolours);
                xlabels.put(i, xlabel);

            } catch (Exception e) {
                e.printStackTrace();
                // An error in one status stops the loop, so later statuses get no chart while the
                // earlier ones are still drawn.
                break;
            }
        }
        try {
            // The chart is shown when any status's label map holds a date. With no statuses
            // collected there is none, and the same "No data found" toast shows.
            boolean anydates = false;
            for (Map<Integer, String> xlabel : xlabels.values()) {
                anydates |= !xlabel.isEmpty();
            }
            if (anydates) {
                ChartDataAdapter adapter = new ChartDataAdapter(getApplicationContext(),
                        dataSets,
                        xlabels,
                        colours,
                        adaptername);
                trendslist.setAdapter(adapter);
            } else {
                // Clearing the adapter removes charts left from an earlier filter run.
                trendslist.setAdapter(null);
                Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds one complaint to the counts of its status and day when its status is one of the four
     * known names, ignoring case, and contains stored_trendsstatus. A day already in the list gets
     * its count raised by one, and a new day is appended with count 1. Example: Open complaints on
     * D1, D1 and D2 give opendate [D1, D2] and openvalue [2, 1].
     */
    private void additems(int position, String date, ArrayList<ComplaintList> respcomplaints) {


        if (respcomplaints.get(position).getStatus().equalsIgnoreCase("Open") && respcomplaints.get(position).getStatus().contains(stored_trendsstatus)) {
            if (opendate.contains(date)) {
                int pos = opendate.indexOf(date);
                int val = openvalue.get(pos);
                openvalue.set(pos, val + 1);
            } else {
                opendate.add(date);
                openvalue.add(1);
            }
        } else if (respcomplaints.get(position).getStatus().equalsIgnoreCase("Under Investigation") && respcomplaints.get(position).getStatus().contains(stored_trendsstatus)) {

            if (underdate.contains(date)) {
                int pos = underdate.indexOf(date);
                int val = undervalue.get(pos);
                undervalue.set(pos, val + 1);
            } else {
                underdate.add(date);
                undervalue.add(1);
            }
        } else if (respcomplaints.get(position).getStatus().equalsIgnoreCase("Resolved") && respcomplaints.get(position).getStatus().contains(stored_trendsstatus)) {
            if (resolveddate.contains(date)) {
                int pos = resolveddate.indexOf(date);
                int val = resolvedvalue.get(pos);
                resolvedvalue.set(pos, val + 1);
            } else {
                resolveddate.add(date);
                resolvedvalue.add(1);
            }
        } else if (respcomplaints.get(position).getStatus().equalsIgnoreCase("Transferred") && respcomplaints.get(position).getStatus().contains(stored_trendsstatus)) {
            if (transferdate.contains(date)) {
                int pos = transferdate.indexOf(date);
                int val = transfervalue.get(pos);
                transfervalue.set(pos, val + 1);
            } else {
                transferdate.add(date);
                transfervalue.add(1);
            }
        }

        // Seasons are gathered for every complaint passed in, whatever its status.
        if (!seasons.contains(respcomplaints.get(position).getSeason())) {
            seasons.add(respcomplaints.get(position).getSeason());
        }

        // This check is case-sensitive, unlike the tests above, so each spelling of a status is
        // recorded on its own; statuses outside the four names are recorded too and get an empty
        // chart slot.
        if (!status.contains(respcomplaints.get(position).getStatus()) && respcomplaints.get(position).getStatus().contains(stored_trendsstatus)) {
            status.add(respcomplaints.get(position).getStatus());
        }

    }
}
