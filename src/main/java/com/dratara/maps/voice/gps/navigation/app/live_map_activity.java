/*
 * Follows the device on a map while the screen is in front. startLocationUpdates needs both the
 * map from getMapAsync and a location permission. It is called from onMapReady and from onResume,
 * so whichever of them comes last starts the two-second updates. The shared locationCallback then
 * replaces the single marker and recentres the camera on each fix, and onPause removes the
 * callback, so updates stop in the background.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map that follows the device: each location update moves the "Current Location" marker and
 * the camera to the new fix. Updates run only while the screen is shown and the map is ready.
 */
public class live_map_activity extends AppCompatActivity implements OnMapReadyCallback {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    /**
     * Stays null until onMapReady. startLocationUpdates checks it before registering the callback,
     * so the callback never runs before the map exists.
     */
    GoogleMap mMap;
    Marker mCurrentMarker;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * The callback is kept in a field because removeLocationUpdates finds the registration by this
     * same object.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The old marker is removed first so only one current-location marker is shown.
            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
            }
            mCurrentMarker = mMap.addMarker(new MarkerOptions().position(latLng).title("Current Location")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            // The camera jumps to zoom 15 on every fix without animation, so any pan or zoom the
            // user made is undone at the next update.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_map_activity);
        AdView banner_ad = findViewById(R.id.banner_ad);
        banner_ad.loadAd(new AdRequest.Builder().build());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // There is no onRequestPermissionsResult here; a grant takes effect through onResume.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        startLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission dialog pauses this screen, so a grant is picked up here.
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the screen is not in front; onResume registers them again.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Starts updates once the map is ready and either location permission is held.
     */
    void startLocationUpdates() {
        if (mMap == null || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // Asks for high-accuracy fixes every 2000 ms, and no faster than that even when fixes are
        // available more often.
        LocationRequest locationRequest = new LocationRequest().setInterval(2000).setFastestInterval(2000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }
}
