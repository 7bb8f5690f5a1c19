/*
 * Shows the complaints of one category, named in shared preferences, from a list fetched over the
 * network for the stored user and agency. onCreate binds the views and an empty adapter, then
 * starts the request. When the request answers, the shared list is refilled, the four status tiles
 * get their counts and a new adapter is bound. Tapping a tile toggles one status filter on the
 * adapter. The filter popup adds a date range, a season or a preset window, combined with that
 * status. The trends icon opens another screen and stores the selected status for it.
 */
package com.evtezo.agencyapp.category_complaints;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.complaintTrends.ComplaintTrends;
import com.evtezo.agencyapp.complaints.sameercomplaints.ApiComplaints;
import com.evtezo.agencyapp.complaints.sameercomplaints.ComplaintList;
import com.evtezo.agencyapp.complaints.sameercomplaints.ComplaintsAdaptor;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves the four status tiles, the trends icon and the filter icon, so each is
 * registered with this activity as its listener.
 */
public class Categorycomplaints extends AppCompatActivity implements View.OnClickListener{
    SharedPreferences sharedpreferences;
    /**
     * Preferences file read for img_url, user_id, agency_id and categoryfiltercomplaint, and
     * written for statustrend.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    private ComplaintsAdaptor complaintsadaptor;
    private RecyclerView complaintsrv;
    /**
     * The initializer runs on the activity instance, so this context is the activity itself; it is
     * used for toasts, dialogs, adapters and the network service.
     */
    private Context context = this;
    /**
     * The one list object given to every adapter this activity builds; onResponse clears and
     * refills it in place.
     */
    private  ArrayList<ComplaintList> complaintlist = new ArrayList<>();
    LinearLayout openbt, inprogressbt, closedbt, transferbt;
    /**
     * Count fields of the tiles; onClick reads their text back and refuses a tile whose text is
     * exactly "0".
     */
    public static TextView open, inprogress, closed, transfertv, categoryname;
    /**
     * Toggle flags for the Open, Resolved, Under Investigation and Transferred tiles. Every branch
     * that sets one true clears the other three, so at most one is true after any tap.
     */
    private boolean doublepressactive = false, doublepressinactive = false, doublepresspartial = false , doublepresstransfer = false;
    /**
     * Empty string means no status filter; otherwise one of "Open", "Under Investigation",
     * "Transferred" or "Resolved". Apply and the trends icon both read it.
     */
    private String statusselected = "";
    String stored_categorycomplaint;
    public static PopupWindow popup;
    ImageView trends, filter;
    /**
     * Popup controls are static and rebound on each call to filter(), so they always refer to the
     * popup shown last.
     */
    static TextView from;
    static TextView to;
    static Spinner season;
    Button viewApply;
    static RadioGroup category;
    static RadioGroup daycat;
    /**
     * Distinct season values gathered from responses and shown by the season spinner. The contains
     * check keeps out duplicates, and entries pile up across responses.
     */
    List<String> seasons = new ArrayList<>();
    /**
     * Length in milliseconds of the preset window picked in the popup; it stays 0 until a day,
     * week or month button is checked.
     */
    long timeminus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorycomplaints);
        // This instance is kept for the write of statustrend in onClick.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        openbt = findViewById(R.id.open);
        inprogressbt = findViewById(R.id.inprogress);
        closedbt = findViewById(R.id.closed);
        transferbt = findViewById(R.id.transferbt);
        open = findViewById(R.id.opencomplaints);
        inprogress = findViewById(R.id.inprogresscomplaints);
        transfertv = findViewById(R.id.transfercomplaints);
        closed = findViewById(R.id.closedcomplaints);
        categoryname = findViewById(R.id.category_name);
        trends = findViewById(R.id.trends);
        filter = findViewById(R.id.filter);
        complaintsrv = findViewById(R.id.actionslist);
        ImageView logo = findViewById(R.id.logo);

        // The stored image address defaults to an empty string when the key is absent.
        String url = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("img_url", "");
        CommonUtils.setimage(getApplicationContext(), url, logo);

        openbt.setOnClickListener(this);
        inprogressbt.setOnClickListener(this);
        closedbt.setOnClickListener(this);
        transferbt.setOnClickListener(this);
        trends.setOnClickListener(this);
        filter.setOnClickListener(this);
        // The list is bound empty at once, so the status and filter handlers have an adapter to
        // call before a response arrives, or when none does.
        setAdapters();

        // This try catches only what getapis throws while it builds and enqueues the request. The
        // callbacks run later, outside it.
        try {
            getapis();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        }

    /**
     * Each call builds a new adapter and a new LinearLayoutManager over the same complaintlist and
     * replaces whatever was bound before.
     */
    private void setAdapters() {
        complaintsadaptor = new ComplaintsAdaptor(context, complaintlist);
        RecyclerView.LayoutManager MyLayoutManager = new LinearLayoutManager(context);
        complaintsrv.setLayoutManager(MyLayoutManager);
        complaintsrv.setAdapter(complaintsadaptor);

    }

    /**
     * Shows a progress indicator, sets the header to the stored category and posts a JSON object
     * with user_id and agency_id. Retrofit delivers the answer to the callback on the main thread,
     * so the handlers may touch views directly.
     */
    private void getapis() {
        CommonUtils.showprogress(context);
        // When a key is missing, the literal default "false" is sent as the id.
        String userId = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        String agencyId = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "false");
        // The category read here is the one that both the header text and the filtering inside
        // onResponse use.
        stored_categorycomplaint = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("categoryfiltercomplaint", "");
        categoryname.setText(stored_categorycomplaint);
        JsonObject params = new JsonObject();
        params.addProperty("user_id", userId);
        params.addProperty("agency_id", agencyId);
        NetworkService.getApiService(context).getcomplaints(params).enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {
                try {
                    // Dismissing sits in its own try, so a failure there doesn't stop the list
                    // from updating.
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a null response or body nothing else happens: no toast is shown and the
                // list keeps its old content.
                if (response != null && response.body() != null) {
                    if (!response.body().toString().isEmpty()) {
                        if ((response != null) && (response.body() != null)) {
                            complaintlist.clear();

                            // With no stored category, every complaint is listed unchanged. The
                            // tile counts are not touched and no seasons are gathered on this
                            // path.
                            if (stored_categorycomplaint == null || stored_categorycomplaint.equalsIgnoreCase(""))
                            {
                                complaintlist.addAll(response.body().getComplaintList());
                            }
                            else {
                                // Example: the category is "Water" and it has three complaints.
                                // One is Open with is_tarnsferred "false", one is Open with "true"
                                // and one is Resolved. That gives open 1, transfer 1, closed 1 and
                                // inprogress 0. A status outside the three checked is listed but
                                // counted in no tile.
                                int opencount = 0;
                                int closedcount = 0;
                                int inprogresscount = 0;
                                int transfercount = 0;
                                for (int i = 0; i < (response.body().getComplaintList().size()); i++)
                                {
                                    // Seasons are gathered from every complaint in the response,
                                    // before the category test, so the spinner can offer seasons
                                    // from other categories.
                                    if (!seasons.contains(response.body().getComplaintList().get(i).getSeason()))
                                    {
                                        seasons.add(response.body().getComplaintList().get(i).getSeason());
                                    }
                                    // The category match ignores case, so "water" and "Water" both
                                    // match.
                                    if (response.body().getComplaintList().get(i).getCategory().equalsIgnoreCase(stored_categorycomplaint)) {
                                        complaintlist.add(response.body().getComplaintList().get(i));

                                        if ( response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase("Open") )
                                        {
                                            // Only a value equal to "false", in any case, counts
                                            // as not transferred. Any other text counts the
                                            // complaint as transferred.
                                            if (response.body().getComplaintList().get(i).getIs_tarnsferred().toLowerCase().equals("false")){
                                                opencount += 1;
                                            }
                                            else {
                                                transfercount += 1;
                                            }
                                        }
                                        else if ( response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase("Resolved"))
                                        {
                                            closedcount += 1;
                                        }
                                        else if ( response.body().getComplaintList().get(i).getStatus().equalsIgnoreCase("Under Investigation"))
                                        {
                                            inprogresscount += 1;
                                        }
                                    }

                                }
                                // Counts are written as plain decimal text, which the "0" check in
                                // onClick relies on.
                                open.setText(String.valueOf(opencount));
                                closed.setText(String.valueOf(closedcount));
                                inprogress.setText(String.valueOf(inprogresscount));
                                transfertv.setText(String.valueOf(transfercount));

                            }

                            // The adapter is created fresh on each response, over the refilled
                            // list.
                            setAdapters();
                            complaintsadaptor.notifyDataSetChanged();

                        }
                        else {
                            try {
                                Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                        {
                            try {
                                Toast.makeText(context, "No complaints found", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
            }

            @Override
            public void onFailure(Call<ApiComplaints> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open:
                // A tile whose count reads "0" only shows a toast, and the filter and flags stay
                // as they were.
                if (open.getText().toString().equals("0")) {
                    Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                } else {

                    // View.setForeground exists from API 23, so only there does the tapped tile
                    // get its highlight. Below that, only the flags and the adapter filter change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // First tap selects this status and clears the other flags. A second tap
                        // on the same tile clears the filter. Example: tap Open gives "Open"; tap
                        // the in-progress tile gives "Under Investigation" and clears Open; tap it
                        // again gives "".
                        if (!doublepressactive) {

                            openbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));

                            doublepressactive = true;
                            doublepresspartial = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            statusselected = "Open";
                            // This status string is also the one Apply later passes to the
                            // combined date and season filters.
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressactive = false;
                            statusselected = "";
                            // Clearing passes an empty status, the same value statusselected now
                            // holds.
                            complaintsadaptor.filterstatus("");
                        }
                    } else {

                        if (!doublepressactive) {

                            doublepressactive = true;
                            doublepresspartial = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            statusselected = "Open";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            doublepressactive = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    }

                }
                break;
            case R.id.inprogress:
                if (inprogress.getText().toString().equals("0")) {
                    Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!doublepresspartial) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            doublepresspartial = true;
                            doublepressactive = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            // The in-progress tile filters by the status text "Under
                            // Investigation", the same text whose matches fed its count in
                            // onResponse.
                            statusselected = "Under Investigation";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepresspartial = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    } else {

                        if (!doublepresspartial) {
                            doublepresspartial = true;
                            doublepressactive = false;
                            doublepressinactive = false;
                            doublepresstransfer = false;
                            statusselected = "Under Investigation";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            doublepresspartial = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    }
                }
                break;
            case R.id.transferbt:
                if (transfertv.getText().toString().equals("0")) {
                    Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!doublepresstransfer) {
                            transferbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));

                            doublepresstransfer = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepressinactive = false;
                            // The transfer tile filters by the status text "Transferred". Its
                            // count came from Open complaints whose is_tarnsferred is not "false".
                            statusselected = "Transferred";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            transferbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepresstransfer = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    } else {

                        if (!doublepresstransfer) {

                            doublepresstransfer = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepressinactive = false;
                            statusselected = "Transferred";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            doublepresstransfer = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    }

                }
                break;
            case R.id.closed:
                if (closed.getText().toString().equals("0")) {
                    Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                } else {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!doublepressinactive) {
                            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
                            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            transferbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));

                            doublepressinactive = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            // The closed tile maps to the status text "Resolved".
                            statusselected = "Resolved";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
                            doublepressinactive = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    } else {

                        if (!doublepressinactive) {

                            doublepressinactive = true;
                            doublepressactive = false;
                            doublepresspartial = false;
                            doublepresstransfer = false;
                            statusselected = "Resolved";
                            complaintsadaptor.filterstatus(statusselected);
                        } else {
                            doublepressinactive = false;
                            statusselected = "";
                            complaintsadaptor.filterstatus("");
                        }
                    }

                }
                break;
            case R.id.trends:
                // The activity is started before the write, but apply() updates the in-memory
                // preferences at once, so the new screen's reads see statustrend.
                startActivity(new Intent(context, ComplaintTrends.class));
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("statustrend", statusselected);
                editor.apply();
                break;

            case R.id.filter:
                filter();

                break;
        }

    }


    /**
     * Inflates a new popup on each call, rebinds the static controls, disables the date, season
     * and Apply inputs until a radio choice enables them, and wires the listeners. Apply reads the
     * choices and calls one adapter filter.
     */
    public void filter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupview = inflater.inflate(R.layout.filterpop, (ViewGroup) findViewById(R.id.filterpop));

        popup = new PopupWindow(
                popupview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // Set layoutParams for popupWindow
        popup.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10);
        }
        // Set a background(transparent) to be able make the pop up close when click outside of it
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centred on the screen; the 10 and 10 offsets shift it from the centre.
        popup.showAtLocation(popupview, Gravity.CENTER, 10, 10);
        // This is how we access the elements.
        from = popupview.findViewById(R.id.from);
        to = popupview.findViewById(R.id.to);
        season = popupview.findViewById(R.id.season);
        viewApply = popupview.findViewById(R.id.Apply);
        // Date fields, spinner and Apply start disabled; the category and preset radio groups
        // enable them.
        from.setEnabled(false);
        to.setEnabled(false);
        season.setEnabled(false);
        viewApply.setEnabled(false);
        category = popupview.findViewById(R.id.categoryrb);
        daycat = popupview.findViewById(R.id.daycat);

        Button reset = popupview.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the labels to "From" and "To" makes a later time-interval Apply fail
                // to parse. begin stays 0 and the "please select from date" toast shows. timeminus
                // and the enabled state of the date fields are left as they were.
                from.setText("From");
                to.setText("To");
                season.setEnabled(false);
                viewApply.setEnabled(false);
                season.setSelection(0);
                category.clearCheck();
                daycat.clearCheck();
            }
        });

        // Any change in the preset group enables Apply, including a cleared check with id -1,
        // which leaves timeminus unchanged.
        daycat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                viewApply.setEnabled(true);
                switch(checkedId) {
                    case R.id.day:
                        // One day is 86,400,000 ms, a week 604,800,000 ms and a month, taken as 30
                        // days, 2,592,000,000 ms. All of them fit easily in the long.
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

                category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // Seasonal enables only the spinner; time interval enables only the two
                        // date fields. Both enable Apply.
                        switch(checkedId) {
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
                // The spinner adapter wraps the seasons list itself. If no response has filled it,
                // the spinner is empty and getSelectedItem returns null.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.customspinner, seasons);
                season.setAdapter(dataAdapter);


                viewApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date picker writes month and day without leading zeros. The numeric
                        // fields of this pattern still parse one or two digits, and UTC fixes the
                        // zone of the computed bounds.
                        SimpleDateFormat dateonly = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        dateonly.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Window end is now, and the preset ranges reach back by timeminus from
                        // that end. For week, timeminus is 7 × 86,400,000 = 604,800,000 ms, so the
                        // window runs from seven days before now to now; for day it is the last
                        // 24 hours.
                        long today = System.currentTimeMillis();

                        // A choice in the category group wins. The preset buttons are consulted
                        // only when neither time interval nor seasonal is checked.
                        if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                            long begin = 0, end = 0;
                            try {

                                // begin is the start of the from-day in UTC and end is the last
                                // second of the to-day. Both parses share one try. If the
                                // from-text fails, end is never parsed, both stay 0 and the
                                // from-date toast shows.
                                begin = dateonly.parse(from.getText().toString() + " 00:00:00").getTime();
                                end = dateonly.parse(to.getText().toString() + " 23:59:59").getTime();


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // An unparsed end (still 0) is not a wrong range but a missing date.
                            if (end != 0 && begin > end) {
                                Toast.makeText(getApplicationContext(), "please selecet a correct date range", Toast.LENGTH_LONG).show();
                            } else if (begin == 0) {
                                Toast.makeText(getApplicationContext(), "please select from date", Toast.LENGTH_LONG).show();
                            } else if (end == 0) {
                                Toast.makeText(getApplicationContext(), "please select to date", Toast.LENGTH_LONG).show();
                            } else {

                                // With no tile selected only the date window applies; otherwise
                                // the window is combined with the selected status.
                                if (statusselected.equals("")) {
                                    complaintsadaptor.filterdate(begin, end);
                                } else {
                                    complaintsadaptor.filterdatestatus(begin, end, statusselected);
                                }

                            }
                        } else if (category.getCheckedRadioButtonId() == R.id.seasonal) {
                            String seasonal = "";
                            try {
                                // With an empty spinner, getSelectedItem is null. The exception is
                                // caught and the filter gets an empty season string.
                                seasonal = season.getSelectedItem().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (statusselected.equals("")) {
                                complaintsadaptor.filterseason(seasonal);
                            } else {
                                complaintsadaptor.filterseasonstatus(seasonal,statusselected);
                            }

                        }
                        else if (daycat.getCheckedRadioButtonId() == R.id.day) {
                            if (statusselected.equals("")) {
                                // The window is the last timeminus milliseconds up to now, as the
                                // earlier comment works out.
                                complaintsadaptor.filterdate(today - timeminus, today);
                            } else {
                                complaintsadaptor.filterdatestatus(today - timeminus, today, statusselected);
                            }
                        }

                        else if (daycat.getCheckedRadioButtonId() == R.id.week) {
                            if (statusselected.equals("")) {
                                complaintsadaptor.filterdate(today - timeminus, today);
                            } else {
                                complaintsadaptor.filterdatestatus(today - timeminus, today, statusselected);
                            }
                        }
                        else if (daycat.getCheckedRadioButtonId() == R.id.month) {
                            if (statusselected.equals("")) {
                                complaintsadaptor.filterdate(today - timeminus, today);
                            } else {
                                complaintsadaptor.filterdatestatus(today - timeminus, today, statusselected);
                            }
                        }

                        // The shared flag is set and the popup closed on every Apply, also after a
                        // date-range toast, in which case no filter ran.
                        AppConstants.okclicked = true;
                        popup.dismiss();
                    }
                });
            }

            /**
             * Static picker state, overwritten on each call to setDateTimeField.
             */
            static Calendar mcurrentdate;
            static int day, month, year;
            private static DatePickerDialog datePickerDialog;

            /**
             * Opens a date picker that starts at today, for the from or to field passed in, and
             * writes the chosen date into that field as year-month-day text.
             */
            private void setDateTimeField(final TextView textview) {
                mcurrentdate = Calendar.getInstance();
                day = mcurrentdate.get(Calendar.DAY_OF_MONTH);
                month = mcurrentdate.get(Calendar.MONTH);
                year = mcurrentdate.get(Calendar.YEAR);

                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // DatePicker months count from 0, so one is added. January comes back as 0
                        // and is written as "1", the form Apply parses.
                        textview.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                    }
                }, year, month, day);
                // The latest pickable day is today, so neither bound can be a future date.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }

    }
