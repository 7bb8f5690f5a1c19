/*
 * Three requests run as a chain, getcitylist then getcomplaints then getactions; the first two
 * start the next step from both their success and failure callbacks, so one failing request does
 * not stop the later ones. Each step opens the shared progress dialog, and its callback closes it
 * before the next step opens it again. The AppConstants collections are static and shared with the
 * other screens, so getcitylist empties all six before refilling them. The counts reach the screen
 * and the preferences only through setcount.
 */
package com.evtezo.agencyapp.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.AppConstants;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.actions.ApiActions;
import com.evtezo.agencyapp.aqicalendar.Apicitylist;
import com.evtezo.agencyapp.complaints.sameercomplaints.ApiComplaints;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen. It loads the station list into the AppConstants lists and maps that Aqi,
 * Concentration, Compare and Aqicalendar read, and shows how many complaints and actions the
 * agency has. The two counts are also stored for the drawer badges.
 */
public class Dashboard extends Fragment {
    View rootView;
    TextView complaintcount, actioncount;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Set in onAttach and used by every request and callback; the requests start from
     * onCreateView, which runs after attach.
     */
    private Context context;

    public Dashboard() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        complaintcount = rootView.findViewById(R.id.complaintcount);
        actioncount = rootView.findViewById(R.id.actioncount);
        NavigationActivity.setToolbar("Dashboard");
        // The requests run one after another, because CommonUtils keeps a single progress dialog.
        try {
            getcitylist();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Rebuilds the station lists and maps from scratch: each state once, state to cities, city to
     * station names, station name to site id, String.valueOf(site id) to parameter names, and the
     * years with data. Then the complaint count is requested.
     */
    private void getcitylist() {
        CommonUtils.showprogress(context);
        // With no stored user_id the literal "false" is sent.
        final String user_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        NetworkService.getApiService(context).getcitylist(jsonObject).enqueue(new Callback<Apicitylist>() {
            @Override
            public void onResponse(Call<Apicitylist> call, Response<Apicitylist> response) {
                CommonUtils.dismissprogress();
                try {
                    // Everything is cleared before the body is read, so entries from an earlier
                    // load do not survive; if the body is null the loop throws and the collections
                    // stay empty.
                    AppConstants.statelist.clear();
                    AppConstants.statemap.clear();
                    AppConstants.citymap.clear();
                    AppConstants.stationmap.clear();
                    AppConstants.paramap.clear();
                    AppConstants.yearlist.clear();
                    for (Apicitylist.Body station : response.body().getBody()) {
                        String state = station.getState();
                        String city = station.getCity();
                        // statelist keeps states in first-seen order, and a state's city list is
                        // created only at its first station.
                        if (!AppConstants.statelist.contains(state)) {
                            AppConstants.statelist.add(state);
                            AppConstants.statemap.put(state, new ArrayList<String>());
                        }
                        // Cities are kept once per state, in first-seen order; two stations in one
                        // city add it only once.
                        if (!AppConstants.statemap.get(state).contains(city)) {
                            AppConstants.statemap.get(state).add(city);
                        }
                        // citymap is keyed by city name alone, so cities of the same name in
                        // different states share one station list.
                        if (!AppConstants.citymap.containsKey(city)) {
                            AppConstants.citymap.put(city, new ArrayList<String>());
                        }
                        if (!AppConstants.citymap.get(city).contains(station.getStationName())) {
                            AppConstants.citymap.get(city).add(station.getStationName());
                        }
                        // A station name seen again overwrites its site id, while the paramap
                        // entry of the earlier id stays.
                        AppConstants.stationmap.put(station.getStationName(), station.getSiteId());
                        // The key is the site id as text; readers must convert the id taken from
                        // stationmap with String.valueOf to find it.
                        AppConstants.paramap.put(String.valueOf(station.getSiteId()), station.getParameters());
                        // Years from all stations are merged without duplicates; a station whose
                        // year list is null throws, and the stations after it are skipped.
                        for (String year : station.getYears()) {
                            if (!AppConstants.yearlist.contains(year)) {
                                AppConstants.yearlist.add(year);
                            }
                        }
                    }
                    // A text sort, which for four-digit years is chronological: "2025", "2024"
                    // becomes "2024", "2025".
                    Collections.sort(AppConstants.yearlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after the try, so the complaint count is requested even when the station
                // data could not be read.
                getcomplaints();
            }

            @Override
            public void onFailure(Call<Apicitylist> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The chain goes on after a network failure too.
                getcomplaints();
            }
        });
    }

    /**
     * Counts the agency's complaints, requested as Complaints does, then requests the actions.
     */
    private void getcomplaints() {
        // Reopens the dialog that the station callback has just closed.
        CommonUtils.showprogress(context);
        final String user_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        // agency_id defaults to "false" in the same way.
        final String agency_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("agency_id", agency_id);
        NetworkService.getApiService(context).getcomplaints(jsonObject).enqueue(new Callback<ApiComplaints>() {
            @Override
            public void onResponse(Call<ApiComplaints> call, Response<ApiComplaints> response) {
                CommonUtils.dismissprogress();
                try {
                    // The count is the length of the returned list, so 10 complaints show "10"; a
                    // null body or list throws before setcount, so the old text and stored count
                    // stay.
                    setcount(complaintcount, "complaint_count", response.body().getComplaintList().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the count could be read.
                getactions();
            }

            @Override
            public void onFailure(Call<ApiComplaints> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getactions();
            }
        });
    }

    /**
     * Counts the agency's actions, requested as Actions does.
     */
    private void getactions() {
        CommonUtils.showprogress(context);
        final String user_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        final String agency_id = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("agency_id", agency_id);
        NetworkService.getApiService(context).getactions(jsonObject).enqueue(new Callback<ApiActions>() {
            @Override
            public void onResponse(Call<ApiActions> call, Response<ApiActions> response) {
                CommonUtils.dismissprogress();
                try {
                    // Last step of the chain: nothing is started after the action count.
                    setcount(actioncount, "action_count", response.body().getActionList().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiActions> call, Throwable t) {
                try {
                    Toast.makeText(context, "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a count and stores it under the given key, which NavigationActivity reads for its
     * drawer badge when it is next created.
     */
    private void setcount(TextView textView, String key, int count) {
        // Shown and stored as text, so readers use getString for the key; apply writes the
        // preference asynchronously.
        textView.setText(String.valueOf(count));
        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key, String.valueOf(count));
        editor.apply();
    }
}
