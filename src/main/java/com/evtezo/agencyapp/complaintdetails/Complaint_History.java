/*
 * onCreate fills the two header views from the intent before any network call, then getapis sends
 * the lookup asynchronously and its callback fills the list. The progress dialog that getapis
 * opens is closed in both callbacks. Each response rebuilds the assignments field from scratch,
 * and an empty or unreadable result shows a "No data found" toast.
 */
package com.evtezo.agencyapp.complaintdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one complaint's history, looked up by the "complaintid" extra: its assignment and comment
 * entries, listed through ComplaintdetAdaptor. The intent's id and summary appear at once.
 */
public class Complaint_History extends AppCompatActivity {
    TextView complaintid;
    TextView summary;
    RecyclerView historylist;
    String id;
    String complaint;
    public static final String MyPREFERENCES = "MyPrefs";
    String stored_user_name;
    /**
     * Rebuilt in each response and handed by reference to the adapter, so the list on screen is
     * this object.
     */
    private List<ApiComplaintdetails.Assignment> assignments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint__history);
        Intent in = getIntent();
        id = in.getStringExtra("complaintid");
        complaint = in.getStringExtra("summary");
        // The signed-in user's own comments read "You Added a Comment".
        stored_user_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", "");

        complaintid = findViewById(R.id.complaintsid);
        summary = findViewById(R.id.summary);
        historylist = findViewById(R.id.historylist);
        complaintid.setText(id);
        summary.setText(complaint);
        // Exceptions while building or sending the request are printed rather than allowed to end
        // onCreate; the header views are already filled by then.
        try {
            getapis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts complaint_id and user_id, as ComplaintDetails does, and lists the assignment entries
     * of the returned complaint.
     */
    private void getapis() {
        CommonUtils.showprogress(this);
        // With no stored user_id the literal "false" is sent.
        String user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id", id);
        jsonObject.addProperty("user_id", user_id);
        NetworkService.getApiService(this).getcomplaintsdetails(jsonObject).enqueue(new Callback<ApiComplaintdetails>() {
            @Override
            public void onResponse(Call<ApiComplaintdetails> call, Response<ApiComplaintdetails> response) {
                CommonUtils.dismissprogress();
                try {
                    // Cleared first so a repeated response does not append the same entries twice.
                    assignments.clear();
                    // Flattens every entry's assignments in order: entries with 2 and 3
                    // assignments give 5 rows, the first entry's 2 on top.
                    for (ComplaintList complaintList : response.body().getComplaintList()) {
                        assignments.addAll(complaintList.getAssignment());
                    }
                    // An empty result still gets the adapter set below; the toast is the only sign
                    // of it.
                    if (assignments.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    }
                    historylist.setLayoutManager(new LinearLayoutManager(Complaint_History.this));
                    historylist.setAdapter(new ComplaintdetAdaptor(Complaint_History.this, assignments, stored_user_name));
                } catch (Exception ex) {
                    // A null body or entry list ends up here.
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiComplaintdetails> call, Throwable t) {
                try {
                    // The toast comes before the dialog is closed, and both share one try, so an
                    // exception from the toast skips the dismiss.
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
