/*
 * Gathers static UI helpers used by several screens: a shared progress dialog, a GPS prompt, two
 * popups, fragment switching, opening another app, logo loading and a date string. State lives in
 * static fields, so only one progress dialog and one popup are tracked at a time, and each new one
 * replaces the reference. The popups report which button was pressed through
 * AppConstants.okclicked, and setimagefirst stores the decoded logo in AppConstants.logos for
 * setimage to reuse. Most network and image work catches its own exceptions and only logs them.
 */
package com.evtezo.agencyapp.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.retrofit.NetworkService;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtils {
    /**
     * The click listeners in showPopup and filter read this field when clicked, so they dismiss
     * whichever popup was opened most recently.
     */
    public static PopupWindow popup;
    private static boolean gps_enabled;
    private static AlertDialog alert;
    public static Bitmap bm;
    /**
     * Only the dialog from the latest showprogress call is kept. If a second one is shown first,
     * the earlier one can no longer be reached through dismissprogress.
     */
    public static ProgressDialog progressDialog;

    public static void showprogress(Context ctx) {
        progressDialog = ProgressDialog.show(ctx, "", "Please Wait...");
    }

    /**
     * Requires showprogress to have run at least once, since progressDialog is used directly.
     * Calling it again after dismissal does nothing because isShowing is then false.
     */
    public static void dismissprogress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Prompts only when the GPS provider is off. The dialog cannot be cancelled with Back; Yes
     * opens the system location settings and No just closes it.
     */
    public static void alertGPS(final Context ctx) {
        gps_enabled = ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
            dialog.setMessage(R.string.Please_turn_on_GPS)
                    .setCancelable(false)
                    .setTitle(R.string.Turn_on_GPS)
                    .setPositiveButton(R.string.Yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    // The action string equals the platform's location-source
                                    // settings action.
                                    ctx.startActivity(new Intent(
                                            "android.settings.LOCATION_SOURCE_SETTINGS"));
                                }
                            });
            dialog.setNegativeButton(R.string.No,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                        }
                    });
            alert = dialog.create();
            alert.show();

        }
    }

    /**
     * Shows a popup with a heading, a description and Cancel/View buttons. The choice is recorded
     * in AppConstants.okclicked before the popup is dismissed.
     */
    public static void showPopup(Activity context, View attach, String pophead, String popdesc) {
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popupbox, viewGroup);
        popup = new PopupWindow(context);
        popup.setContentView(layout);
        // With MATCH_PARENT and WRAP_CONTENT as the layout mode, the window is sized by this mode,
        // not by the width and height of 1 set below.
        popup.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(1);
        popup.setWidth(1);
        popup.setFocusable(true);
        Drawable drawable = new BitmapDrawable();
        popup.setBackgroundDrawable(drawable);
        popup.showAtLocation(layout, Gravity.CENTER_VERTICAL, 10, 10);
        TextView pofhead = (TextView) layout.findViewById(R.id.pophead);
        pofhead.setText(pophead);
        TextView popdescription = (TextView) layout.findViewById(R.id.popdesc);
        popdescription.setText(popdesc);
        Button Cancel = (Button) layout.findViewById(R.id.cancel);
        Button viewButton = (Button) layout.findViewById(R.id.view);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.okclicked = false;
                popup.dismiss();
            }
        });
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.okclicked = true;
                popup.dismiss();
            }
        });
    }

    /**
     * When moveforward is true, the whole back stack is cleared and the fragment is swapped in
     * without a stack entry, so Back leaves the activity. When it is false, the swap is pushed
     * onto the stack so Back returns to the previous fragment.
     */
    public static void setFragment(Fragment fragment, boolean moveforward, FragmentActivity ctx, int id) {
        FragmentManager fragmentManager = ctx.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (moveforward) {
            fragmentManager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.replace(id, fragment);
        } else {
            fragmentTransaction.replace(id, fragment);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Shows the filter popup centered on screen. Only Apply sets okclicked, to true. Closing the
     * popup another way leaves the flag as it was.
     */
    public static void filter(Activity context, final View layout) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.filterpop, (ViewGroup) layout.findViewById(R.id.filterpop));
        // create the popup window
        popup = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        ColorDrawable colorDrawable
                = new ColorDrawable(context.getResources().getColor(R.color.white));
        // This white ColorDrawable replaces the BitmapDrawable set just above, so the popup ends
        // up with a white background.
        popup.setBackgroundDrawable(colorDrawable);
        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        Button Apply = (Button) popupView.findViewById(R.id.Apply);
        Apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.okclicked = true;
                popup.dismiss();
            }
        });
    }

    /**
     * Launches the app with package name pkg if it is installed; otherwise opens that app's store
     * page via ACTION_VIEW.
     */
    public static void openpairapp(Context context, String pkg) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntent != null) {
            // NEW_TASK lets the intent start even when context is not an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            // app not installed: open its Play Store page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
        }
    }

    /**
     * Starts two loads into the same ImageView. Glide first loads url directly. Meanwhile the
     * image is downloaded through the HTTPS Retrofit service, decoded and kept for setimage. When
     * the download arrives, its Glide request targets the same view and replaces the earlier one.
     */
    public static void setimagefirst(final Context ctx, String url, final ImageView logo) {
        // Removes the fixed host prefix from url so the rest is requested as a path on the HTTPS
        // service.
        NetworkService.getApiServicehttps(ctx).getlogo(url.replace("https://app.example/", ""))
                .enqueue(new Callback<okhttp3.ResponseBody>() {
                    @Override
                    public void onResponse(Call<okhttp3.ResponseBody> call,
                                           Response<okhttp3.ResponseBody> response) {
                        try {
                            bm = BitmapFactory.decodeStream(response.body().byteStream());
                            response.body().close();
                            // Kept in a static field so setimage can show the logo later without
                            // downloading it again.
                            AppConstants.logos = bm;
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 100 has no effect; the bytes
                            // only carry the bitmap to Glide.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            Glide.with(ctx)
                                    .load(stream.toByteArray())
                                    .crossFade(500)
                                    .placeholder(R.drawable.ic_account_balance_white_48dp)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(logo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            Log.e("failuer", String.valueOf(t.getCause()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        try {
            // Runs immediately, before the download above finishes. With disk and memory caching
            // both off, each call fetches the image again.
            Glide.with(ctx)
                    .load(url)
                    .crossFade(500)
                    .placeholder(R.drawable.ic_account_balance_white_48dp)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bitmap saved by setimagefirst; the url argument is not used. If no logo has been
     * saved yet, compress throws, the exception is logged, and the view is left as it is.
     */
    public static void setimage(final Context context, String url, final ImageView logo) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            AppConstants.logos.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Glide.with(context)
                    .load(stream.toByteArray())
                    .crossFade(500)
                    .placeholder(R.drawable.ic_account_balance_white_48dp)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an untitled "No Data Available" alert with an OK button that only dismisses it. From
     * Lollipop on it uses the device-default light alert theme.
     */
    public static void CustomPopup(Activity act) {
        android.app.AlertDialog.Builder alertDialogBuilder;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new android.app.AlertDialog.Builder(act);
        }
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage("No Data Available").setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).show();
    }

    /**
     * Formats the current time as a two-digit day, the abbreviated month name in the default
     * locale and a four-digit year, with a trailing space that is part of the returned text.
     */
    public static String getTimeStamp() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String date = new SimpleDateFormat("dd MMM yyyy ").format(timestamp);
        return date;
    }
}
