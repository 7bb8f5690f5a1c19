/*
 * Shows the full details of one complaint: the activity fills its header from the launching
 * intent, then getapis posts the complaint id and stored user id to the details endpoint and, in
 * the callback, writes submitter, contact, timestamp, SLA, category, address and coordinates into
 * the text views. For each entry, getmapimg drops a marker on the embedded MapView and loads the
 * static map image with Glide. mapurl, set from the same response, is what the map click handlers
 * open in the maps app. The history panel opens Complaint_History with the same three extras this
 * screen received.
 */
package com.evtezo.agencyapp.complaintdetails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.CommonUtils;
import com.evtezo.agencyapp.retrofit.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintDetails extends AppCompatActivity implements View.OnClickListener {
    TextView complaintid;
    TextView summary;
    String id;
    String complaint;
    String source;
    TextView number;
    TextView logggedon;
    TextView er;
    TextView name;
    TextView category;
    TextView addr;
    TextView latlng;
    TextView prdictedaddr;
    LinearLayout history;
    LinearLayout mapview;
    LinearLayout Locationdetails;

    /**
     * Maps link from the latest processed response entry; the marker, map and image click handlers
     * read it only when tapped, so before the response arrives they see the initial value.
     */
    String mapurl = "";
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    String stored_user_id, stored_user_name, agency_id;

    MapView mMapView;
    private GoogleMap googleMap;
    ImageView map;
    /**
     * Fallback camera target and low zoom, kept when the response has no parseable coordinates; a
     * successful parse replaces lati and longi and sets zoom to 16. getmapimg compares the target
     * against these exact literals to decide whether to reveal the map panel, so both places must
     * change together.
     */
    Double lati = 22.9704969, longi = 79.2452585;
    float zoom = 4.3f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_details);
        mMapView = findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded from the activity, starting with onCreate, before
        // getMapAsync can deliver a map; resume, pause and destroy are forwarded below.
        mMapView.onCreate(savedInstanceState);

        // The three extras are kept so id can be sent to the server and all three can be forwarded
        // to the history screen in onClick.
        Intent in = getIntent();
        id = in.getStringExtra("complaintid");
        complaint = in.getStringExtra("summary");
        source = in.getStringExtra("source");

        stored_user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id", "");
        stored_user_name = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("username", "");
        agency_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("agency_id", "");

        complaintid = findViewById(R.id.complaintsid);
        map = findViewById(R.id.map);
        summary = findViewById(R.id.summary);
        final ImageView logo = findViewById(R.id.logo);
        logggedon = findViewById(R.id.loggedon);
        er = findViewById(R.id.er);
        category = findViewById(R.id.category);
        addr = findViewById(R.id.addr);
        latlng = findViewById(R.id.latlng);
        prdictedaddr = findViewById(R.id.prdictedaddr);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        history = findViewById(R.id.history);
        mapview = findViewById(R.id.mapview);
        Locationdetails = findViewById(R.id.locationdetails);


        history.setOnClickListener(this);
        map.setOnClickListener(this);

        // The logo URL stored under img_url is drawn into the header; an absent key passes the
        // empty default on.
        SharedPreferences prfs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String strImgUrl = prfs.getString("img_url", "");
        CommonUtils.setimage(getApplicationContext(), strImgUrl, logo);

        // Id and summary come straight from the intent, so the header shows before the network
        // call returns.
        complaintid.setText(id);
        summary.setText(complaint);
        // Only exceptions thrown while building or enqueueing the request land here; errors inside
        // the callback are caught there.
        try {
            //to  get mapimg url
            getapis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a JSON body with complaint_id and user_id and enqueues it asynchronously; the
     * callback dismisses the progress indicator shown first on its success, empty-list, exception
     * and failure paths.
     */
    private void getapis() {
        CommonUtils.showprogress(this);

        // Unlike the reads in onCreate, this one defaults to the string "false" when no user_id is
        // stored, and that string is what gets sent.
        String user_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("user_id","false");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id", id);
        jsonObject.addProperty("user_id", user_id);

        NetworkService.getApiService(this).getcomplaintsdetails(jsonObject).enqueue(new Callback<ApiComplaintdetails>() {
            @Override
            public void onResponse(Call<ApiComplaintdetails> call, Response<ApiComplaintdetails> response) {
                try {
                    // Retrofit leaves body() null for non-2xx replies, so such a reply, like any
                    // null field read below, throws and falls to the catch that toasts "No data
                    // found".
                    if (!response.body().getComplaintList().isEmpty()) {
                        // Each iteration writes into the same views and fields, so with several
                        // entries the screen ends up showing the last one, and getmapimg runs once
                        // per entry.
                        for (int i = 0; i < response.body().getComplaintList().size(); i++) {
                            String loggedOn, contactNumber, addresss;
                            String coordinates = "";
                            // The T separator and trailing Z are removed, so a
                            // yyyy-MM-ddTHH:mm:ssZ stamp is shown as yyyy-MM-dd HH:mm:ss with no
                            // time zone conversion.
                            loggedOn = response.body().getComplaintList().get(i).getTimeStamp().replace("T", " ").replace("Z", "");
                            contactNumber = response.body().getComplaintList().get(i).getSubmitter().getMobileNumber();
                            // An empty mobile number falls back to the phone field; a null mobile
                            // number throws instead.
                            if (contactNumber.equals("")){
                                contactNumber = response.body().getComplaintList().get(i).getSubmitter().getPhone();
                            }
                            // Both values must parse for zoom to become 16; an empty or
                            // non-numeric latitude throws NumberFormatException here, leaving
                            // lati, longi and zoom at their previous values, which on the first
                            // entry are the defaults, so the map panel stays hidden.
                            try {
                                lati = Double.parseDouble(response.body().getComplaintList().get(i).getAddress().getLatitude());
                                longi = Double.parseDouble(response.body().getComplaintList().get(i).getAddress().getLongitude());
                                zoom = 16f;
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            // The LatLng is built now, so later changes to lati and longi do not
                            // move this marker, but zoom is read only when the map becomes ready.
                            String url = response.body().getComplaintList().get(i).getMap().getSrc();
                            getmapimg(url, new LatLng(lati, longi));


                        String predictedaddr = "";
                            predictedaddr = response.body().getComplaintList().get(i).getPredictedAddress();

                        String lat = "", lng = "";
                            lat = response.body().getComplaintList().get(i).getAddress().getLatitude();
                            lng = response.body().getComplaintList().get(i).getAddress().getLongitude();
                            // The coordinates text is filled only when both raw strings are
                            // non-empty, e.g. "12.9" and "77.6" give "12.9 , 77.6"; otherwise it
                            // stays empty.
                            if (!lat.equals("") && !lng.equals("")) {
                                coordinates = lat + " , " + lng;
                            }
                            String address1 = "", city1 = "", state1 = "", zip1 = "";
                            address1 = response.body().getComplaintList().get(i).getAddress().getLocation();
                            city1 = response.body().getComplaintList().get(i).getAddress().getCity();
                            state1 = response.body().getComplaintList().get(i).getAddress().getState();
                            zip1 = response.body().getComplaintList().get(i).getAddress().getPinCode();

                            // Separators are added only to parts that are present: location A,
                            // city B, state S and pin Z give A, newline, B, newline, "S - Z"; with
                            // an empty pin the state stands alone, and with an empty state only
                            // the pin follows the city.
                            if (!address1.equals("")) {
                                address1 += ",\n";
                            }
                            if (!city1.equals("")) {
                                city1 += ",\n";
                            }
                            if (!state1.equals("") && !zip1.equals(""))
                                state1 += " - ";
                            addresss = address1 + city1 + state1 + zip1;

                                // Kept in a field rather than a view because the click handlers
                                // run later and need the link of the last processed entry.
                                mapurl = response.body().getComplaintList().get(i).getMap().getUrl();


                            // Retrofit on Android delivers enqueue callbacks on the main thread,
                            // so the views can be set directly here.
                            name.setText(response.body().getComplaintList().get(i).getSubmitter().getName());
                            number.setText(contactNumber);
                            logggedon.setText(loggedOn);
                            er.setText(response.body().getComplaintList().get(i).getSLA().getSLADuration());
                            category.setText(response.body().getComplaintList().get(i).getCategory());
                            addr.setText(addresss);
                            latlng.setText(coordinates);
                            prdictedaddr.setText(predictedaddr);

                        }
                        CommonUtils.dismissprogress();

                    } else {

                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                        CommonUtils.dismissprogress();
                    }
                } catch (Exception ex) {
                    // Any exception from the parsing above, including a null body or null field,
                    // ends here with the same message as an empty list.
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();
                }


            }

            @Override
            public void onFailure(Call<ApiComplaintdetails> call, Throwable t) {
                try {
                    // Network or response conversion failure: only a retry message is shown, and
                    // the screen keeps its intent-supplied header.
                    Toast.makeText(getApplicationContext(), "Error Please try again", Toast.LENGTH_LONG).show();
                    CommonUtils.dismissprogress();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * The map part runs only when the MapView delivers its GoogleMap, while the Glide load of the
     * static image starts immediately.
     */
    private void getmapimg(String url, final LatLng latLng) {

        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // for dropping a marker at a point on the Map
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                MarkerOptions marker = new MarkerOptions().position(latLng).flat(true);
                googleMap.addMarker(marker);
                // show the map only when a real location replaced the default one
                if (latLng.latitude != 22.9704969 && latLng.longitude != 79.2452585) {
                    System.out.print(latLng);
                    mapview.setVisibility(View.VISIBLE);
                }


                // Returning false lets the map also perform its default marker handling, centring
                // the camera and showing the info window, after the maps app is launched.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        PackageManager packageManager = getPackageManager();
                        // The launch-intent lookup only tests whether the maps app is installed;
                        // if it is, mapurl is opened with that package, otherwise its store page
                        // opens.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.maps");
                        if (intent != null) {
                            Uri gmmIntentUri = Uri.parse(mapurl);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } else {
                            // Google Maps is not installed, open its Play Store page
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                            startActivity(i);
                        }
                        return false;
                    }
                });


                // A tap anywhere on the map follows the same path as a tap on the marker.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.maps");
                        if (intent != null) {
                            Uri gmmIntentUri = Uri.parse(mapurl);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } else {
                            // Google Maps is not installed, open its Play Store page
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                            startActivity(i);
                        }
                    }
                });


            }


        });
        // Both memory and disk caching are off, so the static image is fetched again on every
        // visit.
        try {
            Glide.
                    with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // to remove caching
                    .skipMemoryCache(true) // to remove caching
                    .into(map);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id; the history panel and the static map image are the only
     * views given this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history:
                startActivity(new Intent(getApplicationContext(), Complaint_History.class).putExtra("complaintid", id).putExtra("summary", complaint).putExtra("source", source));
                break;

            case R.id.map:
                Uri gmmIntentUri = Uri.parse(mapurl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused and destroyed before the activity's own handling, the reverse of
        // resume, where super runs first.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
