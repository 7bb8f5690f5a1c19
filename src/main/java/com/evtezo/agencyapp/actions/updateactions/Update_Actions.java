/*
 * Shows one action's details and lets the user post a comment, a status, or both for it. onCreate
 * reads the action id and its current status from the launching Intent and the user id from the
 * MyPrefs preferences. It then pre-checks the matching status radio button and calls getapis,
 * which fetches the details and fills the text views. Tapping update validates the input, and
 * updateactions posts action_id, comment, user_id and status, reporting the server's reply in a
 * toast; Goback leaves through onBackPressed. Both requests are enqueued through NetworkService,
 * and Retrofit runs their callbacks on the main thread, so they can write to the activity's views
 * directly.
 */
package com.evtezo.agencyapp.actions.updateactions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Update_Actions extends AppCompatActivity implements View.OnClickListener {
    TextView implemented_at,implementedby,viaorder,phone,email,description,action_takenon,action,update,Goback;
    EditText commentet;
    public final static String MyPREFERENCES = "MyPrefs";
    /**
     * stored_user_id falls back to the string "false" when no user id was saved, and that string
     * is then sent as is in both requests.
     */
    String stored_user_id,action_id,intentstring;
    ProgressDialog progressDialog;
    private RadioGroup statussel;
    private RadioButton underrb,openrb,closedrb,selectedstatus;
    /**
     * Holds the checked radio button's label text, or an empty string when none is checked;
     * updateactions sets it just before building the post body.
     */
    private String statusradio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update__actions);
        Intent intent = getIntent();
        action_id = intent.getStringExtra("action_id");
        intentstring = intent.getStringExtra("intentstring");
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        stored_user_id = sharedpreferences.getString("user_id", "false");
        implemented_at = (TextView)findViewById(R.id.implemented_at);
        implementedby = (TextView)findViewById(R.id.implementedby);
        viaorder = (TextView)findViewById(R.id.viaorder);
        phone = (TextView)findViewById(R.id.phone);
        email = (TextView)findViewById(R.id.email);
        description = (TextView)findViewById(R.id.description);
        action_takenon = (TextView)findViewById(R.id.action_takenon);
        action = (TextView)findViewById(R.id.action);
        ImageView img = (ImageView)findViewById(R.id.logo);
        // This reads the same MyPrefs file as the handle above; a missing img_url gives an empty
        // string, which is passed unchanged to CommonUtils.setimage.
        SharedPreferences sp = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String url = sp.getString("img_url","");
        CommonUtils.setimage(getApplicationContext(), url,img );
        update = (TextView) findViewById(R.id.update);
        Goback = (TextView) findViewById(R.id.Goback);
        commentet = (EditText) findViewById(R.id.commenteta);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        update.setOnClickListener(this);
        Goback.setOnClickListener(this);
        statussel = (RadioGroup) findViewById(R.id.statusupdate);
        openrb = (RadioButton)findViewById(R.id.startyet);
        closedrb = (RadioButton)findViewById(R.id.completedrb);
        underrb = (RadioButton)findViewById(R.id.inprogressrb);
        // The comparisons ignore case, so "COMPLETED" still checks the completed button, and both
        // "Yet to Start" and "open" map to the not-started button. Any other status leaves every
        // button unchecked, so the update check in onClick then requires a comment.
        if(intentstring.equalsIgnoreCase("Yet to Start")||intentstring.equalsIgnoreCase("open")){
            openrb.toggle();
        }else if (intentstring.equalsIgnoreCase("Inprogress")){
            underrb.toggle();
        }else if (intentstring.equalsIgnoreCase("Completed")){
            closedrb.toggle();
        }

// If starting the request throws, the exception is only logged and the screen stays open with its
// fields unfilled.
try {
    getapis();
} catch (Exception e) {
e.printStackTrace();
}
    }


    /**
     * Sends user_id and action_id; the callback fills the detail views from the Apiupdateaction
     * body.
     */
    private void getapis(){
        CommonUtils.showprogress(this);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", stored_user_id);
        data.addProperty("action_id",action_id);
        NetworkService.getApiService(this).getActiondetails(data).enqueue(new Callback<Apiupdateaction>() {
            @Override
            public void onResponse(Call<Apiupdateaction> call, Response<Apiupdateaction> response) {
                try {
                    // The spinner is dismissed before any branching, so it closes whatever the
                    // response holds; a null body shows nothing further.
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response!=null && response.body()!=null){
                    if (!response.body().toString().isEmpty()){
                        if (response.body()!=null){
                           // Any status other than "failed", in any letter case, is treated as
                           // success.
                           if (!response.body().getStatus().equalsIgnoreCase("failed")){
                               // Turns an ISO timestamp into day/month/year plus time:
                               // "2020-03-15T10:20:30Z" becomes "2020-03-15 10:20:30", splits into
                               // the date and the time, and the date splits into
                               // ["2020","03","15"], giving "15/03/2020 10:20:30". The indexing
                               // needs a date part with three dash-separated fields and a time
                               // after the "T".
                               String imp = response.body().getDetails().getImplementedOn();
                               imp = imp.replace("T"," ");
                               imp = imp.replace("Z","");
                               String[] implementedon = imp.split(" ");
                               String[] date = implementedon[0].split("-");
                               implemented_at.setText(date[2]+"/"+date[1]+"/"+date[0]+" "+implementedon[1]);
                               implementedby.setText(response.body().getDetails().getImplementedBy());
                               viaorder.setText(response.body().getDetails().getOrderNo());
                               phone.setText(response.body().getDetails().getPhoneNo());
                               email.setText(response.body().getDetails().getEmailId());
                               description.setText(response.body().getDetails().getDescription());
                               // The action-taken time goes through the same transformation, and
                               // the date array is reused for it.
                               String act = response.body().getDetails().getActionTaken().getActionTakenOn();
                               act = act.replace("T"," ");
                               act = act.replace("Z","");
                               String[] actiontakeon = act.split(" ");
                               date = actiontakeon[0].split("-");
                               action_takenon.setText(date[2]+"/"+date[1]+"/"+date[0]+" "+actiontakeon[1]);
                               action.setText(response.body().getDetails().getActionTaken().getActionTaken());
                           }else {
                               try {
                                   Toast.makeText(getApplicationContext(),"No data found", Toast.LENGTH_LONG).show();
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                        }
                    }else {
                        try {
                            Toast.makeText(getApplicationContext(),"No data found", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<Apiupdateaction> call, Throwable t) {
                try {
                    Toast.makeText(getApplicationContext(),"Error Please try again",Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.Goback:
                onBackPressed();
                 break;
            case R.id.update:
                    // Update is refused only when the comment is empty and no status is checked.
                    // Because onCreate usually pre-checks a radio button, the check normally
                    // passes without a comment, and the current status is then resent.
                    if (commentet.getText().toString().isEmpty() && statussel.getCheckedRadioButtonId()==-1){
                        Toast.makeText(getApplicationContext(),"Please select a status or add a comment",Toast.LENGTH_LONG).show();
                    }else {
                        updateactions();
                    }
                 break;
        }
    }

    private void updateactions() {
        // With nothing checked the id is -1, which matches no view, so selectedstatus is read only
        // inside the checked branch below.
        selectedstatus = (RadioButton)findViewById(statussel.getCheckedRadioButtonId());
        if (statussel.getCheckedRadioButtonId()!=-1){
        // The value sent is the button's visible label, not its id, so changing a label's text
        // changes what the server receives.
        statusradio = String.valueOf(selectedstatus.getText());
        }else {
            statusradio = "";
        }
        JsonObject data = new JsonObject();
        data.addProperty("action_id",action_id);
        data.addProperty("comment",commentet.getText().toString());
        data.addProperty("user_id",stored_user_id);
        data.addProperty("status",statusradio);
        NetworkService.getApiService(this).postupdate(data).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               try {
                   // Shows the server's "message" field. If it is absent, the catch shows the
                   // "status" field instead; with no body (an error code) or neither field, the
                   // post failed.
                   Toast.makeText(Update_Actions.this,response.body().get("message").getAsString(),Toast.LENGTH_LONG).show();
               } catch (Exception e) {
                   e.printStackTrace();
                   JsonObject body = response.body();
                   Toast.makeText(Update_Actions.this,body != null && body.has("status") ? body.get("status").getAsString() : "Could not Post comment.",Toast.LENGTH_LONG).show();
               }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    // Reached when the request itself could not complete, as opposed to a reply
                    // from the server.
                    Toast.makeText(Update_Actions.this,"Could not Post comment.",Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



}
