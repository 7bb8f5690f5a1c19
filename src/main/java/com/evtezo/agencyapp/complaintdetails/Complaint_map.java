/*
 * Full-screen map for a single complaint location: the launching intent supplies lat and lng as
 * doubles, and the agency logo is drawn from stored preferences. Once the MapView hands over its
 * GoogleMap, the camera jumps to that point at zoom 16 with one flat marker. The lifecycle
 * overrides keep the MapView in step with the activity.
 */
package com.evtezo.agencyapp.complaintdetails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtezo.agencyapp.R;
import com.evtezo.agencyapp.Utils.CommonUtils;

public class Complaint_map extends AppCompatActivity {
    LatLng latLng;
    public static final String MyPREFERENCES = "MyPrefs";
    MapView mMapView;
    private GoogleMap googleMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_map);

        mMapView = findViewById(R.id.mapView);
        // The MapView needs onCreate forwarded before getMapAsync can deliver a map; resume,
        // pause and destroy are forwarded below.
        mMapView.onCreate(savedInstanceState);


        ImageView logo = findViewById(R.id.logo);
        SharedPreferences prfs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String strImgUrl = prfs.getString("img_url", "");
        CommonUtils.setimage(getApplicationContext(), strImgUrl, logo);

        Intent in = getIntent();
        // Missing extras default to 0, so an intent without coordinates centres the map on 0,0
        // rather than failing.
        latLng = new LatLng(in.getDoubleExtra("lat",0), in.getDoubleExtra("lng",0));


        //single red marker
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                // for dropping a marker at a point on the Map
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                MarkerOptions marker = new MarkerOptions().position(latLng).flat(true);
                googleMap.addMarker(marker);
                // The map toolbar that appears after a marker tap is turned off, so the screen
                // offers no shortcut into a separate maps app.
                googleMap.getUiSettings().setMapToolbarEnabled(false);

            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the MapView before the activity's own handling, while resume
        // reaches it after.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
