/*
 * Displays a live speed readout. onCreate asks for location access when neither fine nor coarse is
 * held. On each onResume where one of them is granted, the shared callback is registered for
 * one-second high-accuracy fixes, and onPause unregisters it. Each fix overwrites the text with
 * the rounded speed.
 */
package com.fly.speedmeter.grub;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dratara.maps.voice.gps.navigation.app.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Shows the device's current speed in km/h from GPS updates, received only while the screen is
 * shown.
 */
public class SpeedoMeterMainActivity extends AppCompatActivity {
    /**
     * Passed to requestPermissions; no result handler reads it, because onResume checks the
     * permission again.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private TextView speedTv;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept as a single field so that removeLocationUpdates in onPause matches the registration
     * made in onResume.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        // Example: a getSpeed() of 12.5 m/s gives 45.0, shown as "45 km/h". Math.round of a double
        // returns a long, so no decimals appear.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // getSpeed() is in metres per second; 1 m/s is 3.6 km/h.
            speedTv.setText(Math.round(locationResult.getLastLocation().getSpeed() * 3.6) + " km/h");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer);
        AdView banner_ad = findViewById(R.id.banner_ad);
        banner_ad.loadAd(new AdRequest.Builder().build());
        speedTv = findViewById(R.id.speed_text);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * True when either permission is granted, so coarse-only access also starts updates.
     */
    boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses this screen, so a grant is picked up here too.
        if (hasLocationPermission()) {
            // Asks for a fix every 1000 ms at high accuracy, never faster. The fixes are delivered
            // on the main looper, so the callback can set the text view directly.
            LocationRequest locationRequest = new LocationRequest().setInterval(1000).setFastestInterval(1000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
