/*
 * Reads the device's last known location once and writes its coordinates into two text views.
 * onCreate asks for fine and coarse location only when neither is held. When one is already held,
 * or once the user grants one in the dialog, loadLocation queries the fused provider once. Nothing
 * refreshes the numbers afterwards, and a null fix only shows a toast.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Shows the latitude and longitude of the device's last known location.
 */
public class latlong_activity extends AppCompatActivity {
    /**
     * Passed to requestPermissions, but onRequestPermissionsResult does not compare it, so any
     * result that holds a grant triggers a load.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private TextView latitudeTv, longitudeTv;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latlong_activity);
        AdView banner_ad = findViewById(R.id.banner_ad);
        banner_ad.loadAd(new AdRequest.Builder().build());
        latitudeTv = findViewById(R.id.latitude_text);
        longitudeTv = findViewById(R.id.longitude_text);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Either permission is enough; the dialog appears only when both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            loadLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One granted entry is enough: results [DENIED, GRANTED] for fine and coarse still load.
        // An array that is all denied or empty leaves the fields as they are.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                loadLocation();
                return;
            }
        }
    }

    void loadLocation() {
        // Passing the activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops and does not write to the views after that.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // No fix is cached yet.
                if (location == null) {
                    Toast.makeText(latlong_activity.this, "Trying to fetch current location", Toast.LENGTH_SHORT).show();
                    return;
                }
                latitudeTv.setText("Latitude: " + location.getLatitude());
                longitudeTv.setText("Longitude: " + location.getLongitude());
            }
        });
    }
}
