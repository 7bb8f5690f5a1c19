package com.evtezo.agencyapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.evtezo.agencyapp.Login.LoginActivity;

/**
 * Routes to NavigationActivity only when both the stored user name and the stored password are
 * non-empty, and to LoginActivity otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The Handler is created on the main thread, so the delayed runnable also runs there.
     */
    private Handler mhandler = new Handler() {
    };
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    String stored_user_name = "", stored_password = "";
    public double latestversion;
    int r;
    public String updateUrl = "https://play.google.com/store/apps/details?id=com.evtezo.glens.android&hl=en";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        stored_user_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", "");
        stored_password = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userpass", "");

            // To display splash screen for 2 seconds before the user lands on the next screen
        mhandler.postDelayed(new Runnable() {
            public void run() {
                if (stored_user_name !=null && !stored_user_name.equalsIgnoreCase("") && stored_password !=null && !stored_password.equalsIgnoreCase(""))
                {
                    startActivity(new Intent(SplashActivity.this, NavigationActivity.class));
                }
                else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

                // Finishing the splash keeps Back on the next screen from returning to it.
                finish();
            }
        }, 2000);
      }

    /**
     * Leaving within the 2 seconds (Back) cancels the pending switch to the next screen.
     */
    @Override
    protected void onDestroy() {
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    }
