/*
 * Shows an agency's graded response actions and lets the user narrow them. onCreateView wires the
 * status tiles and starts getactions, whose response refills ApiActionList and seasons, writes the
 * three tile counts and builds a fresh ActionsAdaptor in setAdapters. The tiles (onClick,
 * selectstatus) and the filter popup (filter, setDateTimeField) only call filter methods on that
 * adaptor, so they need a completed fetch. statusselected is shared state: the tiles set it, and
 * Apply reads it to choose between the plain and the status-combined filter calls.
 */
package com.evtezo.agencyapp.actions;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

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
 * Graded Response Actions: the agency's actions with counts per status, three status tiles and a
 * filter popup for date, preset-period and season filtering. statusselected carries the active
 * status tile into those filters.
 */
public class Actions extends Fragment implements View.OnClickListener {
    View rootView;
    /**
     * Static, like the other popup controls, and reassigned on every call to filter(); the popup's
     * anonymous listeners reach them through these fields.
     */
    static TextView from, to;
    /**
     * Count labels of the three tiles; getactions writes them and selectstatus reads them to
     * refuse a tile showing "0".
     */
    public static TextView open, inprogress, closed;
    RecyclerView Actionsrv;
    private ActionsAdaptor actionsadaptor;
    /**
     * Holds the most recently shown filter popup; Apply dismisses it.
     */
    public static PopupWindow popup;
    private static DatePickerDialog datePickerDialog;
    static RadioGroup category, daycat;
    static Spinner season;
    Button viewApply;
    public static final String MyPREFERENCES = "MyPrefs";
    LinearLayout openbt, closedbt, inprogressbt;
    private Context context;
    /**
     * Empty means no status is selected; otherwise it is one of the three strings passed in
     * onClick.
     */
    private String statusselected = "";
    /**
     * Refilled in place by each successful response rather than replaced, and handed to each
     * ActionsAdaptor that setAdapters builds.
     */
    private List<ApiActions.ActionList> ApiActionList = new ArrayList<>();
    /**
     * Distinct season values in order of first appearance; the filter popup's spinner is built on
     * this list.
     */
    List<String> seasons = new ArrayList<>();
    /**
     * This is the preset period length in milliseconds set by the day/week/month choice.
     */
    long timeminus = 0;

    public Actions() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the preferences, toasts, network call and adapters below, which all run after
        // attachment.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the filter item never shows.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_actions, container, false);
        openbt = rootView.findViewById(R.id.openbt);
        inprogressbt = rootView.findViewById(R.id.inprogressbt);
        closedbt = rootView.findViewById(R.id.closedbt);
        openbt.setOnClickListener(this);
        inprogressbt.setOnClickListener(this);
        closedbt.setOnClickListener(this);
        open = rootView.findViewById(R.id.openactions);
        inprogress = rootView.findViewById(R.id.inprogressactions);
        closed = rootView.findViewById(R.id.closedactions);
        Actionsrv = rootView.findViewById(R.id.actionslist);
        // Only starts the request; the tile counts and the list are filled when its response
        // arrives.
        try {
            getactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NavigationActivity.setToolbar("Graded Response Actions");
        return rootView;
    }

    /**
     * Fetches the actions of the stored user and agency, counts them in ActionsAdaptor's three
     * buckets ("Yet to Start"/"open", "Completed", the rest), collects the seasons and binds the
     * list.
     */
    private void getactions() {
        // The progress indicator is dismissed in both callbacks; on success that happens before
        // the body is examined.
        CommonUtils.showprogress(context);
        // A missing user_id or agency_id is sent as the literal string "false".
        final String user_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        final String agency_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("agency_id", agency_id);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the views can be touched in those callbacks.
        NetworkService.getApiService(context).getactions(jsonObject).enqueue(new Callback<ApiActions>() {
            @Override
            public void onResponse(Call<ApiActions> call, Response<ApiActions> response) {
                CommonUtils.dismissprogress();
                try {
                    // A null body, as Retrofit gives for an error status, keeps the previous list,
                    // counts and adapter unchanged.
                    if (response.body() == null) {
                        return;
                    }
                    // Both lists are cleared before refilling so a repeated fetch does not
                    // duplicate actions or seasons.
                    ApiActionList.clear();
                    seasons.clear();
                    ApiActionList.addAll(response.body().getActionList());
                    int openinc = 0;
                    int closedinc = 0;
                    int inprogressinc = 0;
                    for (ApiActions.ActionList action : ApiActionList) {
                        if (!seasons.contains(action.getSeason()))
                            seasons.add(action.getSeason());
                        // Example: the statuses "Yet to Start", "OPEN", "Completed", "Inprogress"
                        // and "Inprogress" give open 2, closed 1 and in progress 2, since case is
                        // ignored and every unmatched status falls to the last branch.
                        if (action.getStatus().equalsIgnoreCase("Yet to Start") || action.getStatus().equalsIgnoreCase("open")) {
                            openinc++;
                        } else if (action.getStatus().equalsIgnoreCase("Completed")) {
                            closedinc++;
                        } else {
                            inprogressinc++;
                        }
                    }
                    // These writes and setAdapters are reached only if the loop finishes; a null
                    // action_list or status throws first, and the catch below then skips them.
                    open.setText(String.valueOf(openinc));
                    closed.setText(String.valueOf(closedinc));
                    inprogress.setText(String.valueOf(inprogressinc));
                    setAdapters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiActions> call, Throwable t) {
                try {
                    // A network or conversion failure keeps the previous data; only the toast
                    // tells the user.
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAdapters() {
        // An empty result still shows CommonUtils's popup and then binds an empty adapter, so
        // later filter calls have an adaptor to act on.
        if (ApiActionList.isEmpty()) {
            CommonUtils.CustomPopup(getActivity());
        }
        // A fresh adaptor is built per response; every filter path reads actionsadaptor, so none
        // of them can work before the first successful fetch.
        actionsadaptor = new ActionsAdaptor(context, ApiActionList);
        Actionsrv.setLayoutManager(new LinearLayoutManager(context));
        Actionsrv.setAdapter(actionsadaptor);
    }

    /**
     * This screen uses the "filter" item only.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.trends).setVisible(false);
        menu.findItem(R.id.filter).setVisible(true);
        menu.findItem(R.id.filtertrends).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the filter item as handled; the settings item and any other item
        // return false, leaving them to other handlers such as the host activity.
        switch (item.getItemId()) {
            case R.id.action_settings:
                return false;
            case R.id.filter:
                try {
                    filter(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    /**
     * Builds and shows the filter popup, as Complaints does. Period and season controls start
     * disabled and are enabled by the radio choices. Apply runs the filter that matches the checked
     * options.
     */
    public void filter(Activity context) {

        // context here is the Activity argument, which shadows the fragment's context field for
        // the rest of this method.
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.filterpop);

        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // If R.id.filterpop is found in the activity, inflate attaches the popup layout to it and
        // returns it; if not, it returns the new layout itself. Either way the controls below are
        // looked up inside layout.
        View layout = layoutInflater.inflate(R.layout.filterpop, viewGroup);
        // The final true makes the popup focusable, so its controls take touches and keys.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 10, 10);
        from = (TextView) layout.findViewById(R.id.from);
        to = (TextView) layout.findViewById(R.id.to);
        season = layout.findViewById(R.id.season);
        viewApply = layout.findViewById(R.id.Apply);
        from.setEnabled(false);
        to.setEnabled(false);
        season.setEnabled(false);
        viewApply.setEnabled(false);
        category = layout.findViewById(R.id.categoryrb);
        daycat = layout.findViewById(R.id.daycat);
        Button reset = layout.findViewById(R.id.reset);
        // Reset returns the date labels to "From" and "To", which Apply cannot parse as dates, and
        // clears both radio groups; it leaves timeminus as last set.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                from.setText("From");
                to.setText("To");
                season.setEnabled(false);
                viewApply.setEnabled(false);
                season.setSelection(0);
                category.clearCheck();
                daycat.clearCheck();
            }
        });
        daycat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any day, week or month choice enables Apply, even while category has nothing
                // checked.
                viewApply.setEnabled(true);
                switch (checkedId) {
                    case R.id.day:
                        // Worked values: day 86,400,000 ms, week 604,800,000 ms, month (30 days)
                        // 2,592,000,000 ms; an id not in the switch keeps the previous timeminus.
                        timeminus = TimeUnit.DAYS.toMillis(1);
                        break;
                    case R.id.week:
                        timeminus = TimeUnit.DAYS.toMillis(7);
                        break;
                    case R.id.month:
                        timeminus = TimeUnit.DAYS.toMillis(30);
                        break;
                }
            }
        });
        // Seasonal enables only the spinner; time interval enables only the two date fields.
        category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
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
        // Each date field opens its own picker and receives the picked day as text, which Apply
        // later parses.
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
        try {
            // The spinner lists the seasons collected by the last successful fetch.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.customspinner, seasons);
            season.setAdapter(dataAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in Complaints, picked days are UTC days and both are fully inclusive; the
                // preset periods end at the current time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Read once per press, so both ends of a preset period come from the same instant.
                long epochtime = System.currentTimeMillis();
                // Zero doubles as "not parsed": a failed parse leaves the value at 0, which the
                // checks below report as a missing date.
                long fromlong = 0;
                long tolong = 0;
                try {
                    // category is checked before daycat, so a checked time interval or season wins
                    // over any day, week or month choice.
                    if (category.getCheckedRadioButtonId() == R.id.time_interval) {
                        try {
                            // The two-digit fields in the pattern still accept the unpadded month
                            // and day that setDateTimeField writes. A failed parse of from also
                            // skips parsing to, since both share this try.
                            fromlong = dateFormat.parse(from.getText().toString() + " 00:00:00").getTime();
                            tolong = dateFormat.parse(to.getText().toString() + " 23:59:59").getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: picking the same day for both gives tolong - fromlong =
                        // 86,399,000 ms, so the range passes; a reversed pair is rejected before
                        // the missing-date checks run.
                        if (tolong != 0 && fromlong > tolong) {
                            Toast.makeText(getContext(), "please select a correct date range", Toast.LENGTH_LONG).show();
                        } else if (fromlong == 0) {
                            Toast.makeText(getContext(), "please select from date", Toast.LENGTH_LONG).show();
                        } else if (tolong == 0) {
                            Toast.makeText(getContext(), "please select to date", Toast.LENGTH_LONG).show();
                        } else if (statusselected.equals("")) {
                            actionsadaptor.filterdate(fromlong, tolong);
                        } else {
                            actionsadaptor.filterdatestatus(fromlong, tolong, statusselected);
                        }
                    } else if (category.getCheckedRadioButtonId() == R.id.seasonal) {
                        String selectedseason = "";
                        try {
                            // With no seasons the spinner has no selected item, so the call throws
                            // and the empty string is passed on as the season.
                            selectedseason = season.getSelectedItem().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (statusselected.equals("")) {
                            actionsadaptor.filterseason(selectedseason);
                        } else {
                            actionsadaptor.filterseasonstatus(selectedseason, statusselected);
                        }
                    } else if (daycat.getCheckedRadioButtonId() != -1) {
                        // Day, week and month differ only in timeminus.
                        if (statusselected.equals("")) {
                            // Example: after choosing week the range is [now - 604,800,000, now]
                            // in epoch milliseconds.
                            actionsadaptor.filterdate(epochtime - timeminus, epochtime);
                        } else {
                            actionsadaptor.filterdatestatus(epochtime - timeminus, epochtime, statusselected);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set on every press of Apply, also after a validation toast, and the popup is
                // dismissed in those cases too.
                AppConstants.okclicked = true;
                popup.dismiss();
            }
        });
    }

    /**
     * Opens a date picker preset to today and writes the chosen date into the given field as
     * year-month-day, unpadded.
     */
    private void setDateTimeField(final TextView textview) {
        Calendar mcurrentdate = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1: the first month arrives as 0 and
                // is written as 1.
                textview.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }

        }, mcurrentdate.get(Calendar.YEAR), mcurrentdate.get(Calendar.MONTH), mcurrentdate.get(Calendar.DAY_OF_MONTH));

        // Dates later than today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Handles the three status tiles. A press selects that status filter, a second press on the
     * active tile clears it, and a tile whose count is "0" only shows a toast.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.openbt:
                    selectstatus(openbt, open, "Yet to Start");
                    break;
                case R.id.inprogressbt:
                    selectstatus(inprogressbt, inprogress, "Inprogress");
                    break;
                case R.id.closedbt:
                    selectstatus(closedbt, closed, "Completed");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectstatus(LinearLayout tile, TextView count, String status) {
        // The count text written by getactions decides this; a tile showing "0" never changes
        // statusselected or the list.
        if (count.getText().toString().equals("0")) {
            Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            return;
        }
        // Pressing the same tile twice toggles the status: "" becomes "Completed" on the first
        // press of closed, and goes back to "" on the second. Pressing another tile switches
        // straight to its status.
        if (statusselected.equals(status)) {
            statusselected = "";
        } else {
            statusselected = status;
        }
        // View.setForeground exists only from API 23. Below that, the filter runs without the
        // tile highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // All three tiles are reset first, so at most one carries the highlight, and none when
            // the selection was cleared.
            openbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
            inprogressbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
            closedbt.setForeground(getResources().getDrawable(R.drawable.shapetransp));
            if (!statusselected.equals("")) {
                tile.setForeground(getResources().getDrawable(R.drawable.shapesorthighlight));
            }
        }
        // Called with the new value, including "" after a toggle off; it relies on actionsadaptor
        // from a completed fetch, and before that the call throws and onClick's catch prints it.
        actionsadaptor.filterstatus(statusselected);
    }
}
