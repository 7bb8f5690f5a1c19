/*
 * Runs the login screen. On start it reads the "MyPrefs" preferences. A saved user name sends the
 * user straight to NavigationActivity. Otherwise it binds the views, fetches the agency banner in
 * the background and waits for the Login button. A click reads both fields, Base64-encodes the
 * password and posts them with the device id from getImei. On success it stores the user and
 * agency details in the same preferences, which is what lets later launches skip this screen.
 * CommonUtils keeps the one shared progress dialog, shown before the request and dismissed by its
 * callbacks.
 */
package com.evtezo.agencyapp.Login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.JsonObject;
import com.evtezo.agencyapp.NavigationActivity;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    Button Login;
    EditText usernameet, passwordet;
    /**
     * Request code passed to startResolutionForResult in displayLocationSettingsRequest;
     * onActivityResult acts only when it sees this same value back.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String TAG = "MainActivity";
    /**
     * username, password and imei are filled by the click handler just before Logincheck runs.
     * Logincheck reads them twice: once to build the request and again in its callback to save
     * them. password holds the Base64 text, not what was typed.
     */
    String imei, username, password, stored_user_name, stored_password;

    /**
     * Same preferences file that onCreate reads for the saved user name; Logincheck's success path
     * writes through this instance.
     */
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    ProgressDialog progressDialog;
    TextView performername, performerrating, toptittle, topdesc;
    ImageView performerlogo;
    LinearLayout performerarea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // read the saved credentials; a stored user name skips the login screen
        stored_user_name = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("username", "");
        stored_password = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE).getString("userpass", "");
        // finish() removes the login screen from the task, so pressing Back in NavigationActivity
        // does not return here. Only the user name is tested; the stored password plays no part in
        // this decision.
        if (stored_user_name != null && !stored_user_name.equalsIgnoreCase("")) {
            Intent intent = new Intent(this, NavigationActivity.class);
            startActivity(intent);
            finish();
        } else {
            performername = (TextView) findViewById(R.id.performername);
            performerrating = (TextView) findViewById(R.id.performerrating);
            performerlogo = (ImageView) findViewById(R.id.performerlogo);
            performerarea = (LinearLayout) findViewById(R.id.performerarea);
            toptittle = (TextView) findViewById(R.id.toptittle);
            topdesc = (TextView) findViewById(R.id.topdesc);
            // The performer views are looked up just above because getperformer's callback writes
            // to them when the response arrives.
            getperformer();
            usernameet = (EditText) findViewById(R.id.input_username);
            passwordet = (EditText) findViewById(R.id.input_password);
            Login = (Button) findViewById(R.id.Login);
            Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    username = usernameet.getText().toString();
                    // The password is encoded before the empty check, so the check below tests the
                    // encoded text rather than the raw field.
                    password = getEncoded(passwordet.getText().toString());
                    imei = getImei();

                    if (username.equals("") || password.equals("")) {
                        Toast.makeText(LoginActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Logincheck declares JSONException, so the call must be wrapped; any
                            // such exception is only printed and no request is sent.
                            Logincheck();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the agency details for the banner asynchronously. The banner is shown only when
     * name, rating and logo are all non-empty; the logo is then loaded through
     * CommonUtils.setimagefirst.
     */
    private void getperformer() {
        JsonObject data = new JsonObject();
        data.addProperty("", "");
        Call<Apiperformer> call = NetworkService.getApiService(LoginActivity.this).getperformer(data);
        call.enqueue(new Callback<Apiperformer>() {
            @Override
            public void onResponse(Call<Apiperformer> call, Response<Apiperformer> response) {
                try {
                    // If any of the three values is empty, the area is hidden. A missing body or a
                    // null field throws instead, and the catch below leaves the area as the layout
                    // set it.
                    if (!response.body().getAgencyDetails().getAgencyName().equals("") &&
                            !response.body().getAgencyDetails().getPerformanceRating().equals("") &&
                            !response.body().getAgencyDetails().getAgencyLogo().equals("")) {
                        performerarea.setVisibility(View.VISIBLE);
                        performerrating.setText("Performance Rating : " + response.body().getAgencyDetails().getPerformanceRating());
                        performername.setText(response.body().getAgencyDetails().getAgencyName());
                        String imageurl = response.body().getAgencyDetails().getAgencyLogo();
                        CommonUtils.setimagefirst(LoginActivity.this, imageurl, performerlogo);
                    } else
                        performerarea.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Apiperformer> call, Throwable t) {
                try {
                    Toast.makeText(LoginActivity.this, "Error Could not get Performer of the week", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the text into UTF-8 bytes and Base64-encodes them with DEFAULT flags, which add a
     * newline at the end. For example, "abc" becomes the bytes 0x61 0x62 0x63, encoded as "YWJj"
     * plus '\n'. Both branches use UTF-8; the KITKAT branch uses the StandardCharsets constant,
     * which exists only from API 19 on.
     */
    private String getEncoded(String toEncode) {
        byte[] data = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            data = toEncode.getBytes(StandardCharsets.UTF_8);
        } else {
            data = toEncode.getBytes(Charset.forName("UTF-8"));
        }

        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Sends the login request built from the fields set by the click handler and handles the reply
     * asynchronously. Every callback path ends by dismissing the progress dialog opened on the
     * next line.
     */
    private void Logincheck() throws JSONException {
        CommonUtils.showprogress(LoginActivity.this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email_address", "");
        jsonObject.addProperty("user_name", username);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("device_Id", imei);
        jsonObject.addProperty("os", "Android");
        jsonObject.toString();
        Call<ApiLogin> call = NetworkService.getApiService(LoginActivity.this).login(jsonObject);
        call.enqueue(new Callback<ApiLogin>() {
            @Override
            public void onResponse(Call<ApiLogin> call, Response<ApiLogin> response) {
                try {
                    String status = response.body().getStatus();
                    String msg = response.body().getMessage();
                    // Status is compared without regard to case. Any status other than "success"
                    // or "failed" shows no message; it only reaches the dismiss call below.
                    if (status.equalsIgnoreCase("success")) {
                        String userid = response.body().getUserDetails().getUserId();
                        String rating = response.body().getPerformance().getRating();
                        String agencyname = response.body().getPerformance().getAgencyName();
                        String agencyid = response.body().getPerformance().getAgencyId();
                        String imageurl = response.body().getImgUrl();
                        // "username" is the key onCreate tests to skip login. "userpass" receives
                        // the Base64 form made by getEncoded.
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("useremail", "");
                        editor.putString("username", username);
                        editor.putString("userpass", password);
                        editor.putString("user_id", userid);
                        editor.putString("rating", rating);
                        editor.putString("agency_name", agencyname);
                        editor.putString("agency_id", agencyid);
                        editor.putString("img_url", imageurl);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so NavigationActivity, started right after, already sees
                        // the new values.
                        editor.apply();
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                        startActivity(intent);
                        // The dialog is dismissed here before finish(). The later call below then
                        // finds it no longer showing and does nothing.
                        CommonUtils.dismissprogress();
                        finish();
                    } else if (status.equalsIgnoreCase("failed")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                    CommonUtils.dismissprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }
            }

            @Override
            public void onFailure(Call<ApiLogin> call, Throwable t) {
                CommonUtils.dismissprogress();
                Toast.makeText(getApplicationContext(), "Could not connect.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns false for null or empty input without running the regex; otherwise the whole text
     * must match Android's EMAIL_ADDRESS pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Asks for fine location, coarse location and phone state together with request code 0. The
     * three checks are joined with &&, so the request is made only when none of the three is
     * granted; if any one is already granted, nothing is asked.
     */
    private void getpermissions() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions
                    (
                            this,
                            new String[]
                                    {
                                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                            android.Manifest.permission.READ_PHONE_STATE
                                    },
                            0
                    );
        }
    }

    /**
     * Checks, through Play services, whether the device settings allow high-accuracy location. If
     * the user can fix them, the system dialog opens and its answer comes back to onActivityResult
     * under REQUEST_CHECK_SETTINGS.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval values are in milliseconds: updates every 10 s, never faster than every 5 s.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Always shows the settings dialog with only Yes and No, without a "never ask" choice.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(LoginActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });


    }

    /**
     * Handles only the answer to the location-settings dialog: accepting enables the Login button,
     * and declining closes the screen. Other request or result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case RESULT_OK:
                        Login.setEnabled(true);
                        break;
                    case RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }


    /**
     * Always returns the same fixed text; Logincheck sends it as "device_Id", and no device
     * identifier is read.
     */
    public String getImei() {
        return "Agency123";
    }
}
