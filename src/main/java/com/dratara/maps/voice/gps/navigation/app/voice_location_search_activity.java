/*
 * Shows a map centred on the device's last known location and lets the user speak a place name,
 * which is added to a stored list and then searched in Google Maps. onCreate starts the async map
 * load, reads the list from the "Favourite" preferences, and disables the speak control when no
 * speech recognizer is installed. onMapReady asks for location permission on API 23 and up, or
 * goes straight to loadCurrentLocation, which places a violet marker. speakButtonClicked starts
 * recognition only when Maps is installed and otherwise opens its store page. onActivityResult
 * then takes the top recognition result, saves it and launches the Maps query.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class voice_location_search_activity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Passed to startActivityForResult and checked again in onActivityResult; it must stay
     * distinct from LOCATION_PERMISSION_REQUEST_CODE.
     */
    private static final int REQUEST_CODE = 1234;
    /**
     * Loaded once in onCreate through PreferenceClass.retrieveList. If that returns null,
     * recognized phrases are still searched but not stored.
     */
    ArrayList<String> save_value;
    private ImageView speak;
    private TextView name;
    private static final String PREFERENCE_NAME = "Favourite";
    /**
     * Stays null until onMapReady runs, so the location callback checks it before drawing.
     */
    GoogleMap mMap;
    private final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    /**
     * The one current-location marker, kept so a later location load can remove it before adding
     * the next.
     */
    Marker mCurrentMarker;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Null until onCreate assigns it, so nothing may read it earlier.
     */
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_location_search);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later, so location loading starts there
        // and not in onCreate.
        mapFragment.getMapAsync(this);
        speak = findViewById(R.id.voice_location_search);
        prefs = getBaseContext().getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);

        AdView banner_ad = findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        banner_ad.loadAd(adRequest);

        save_value = PreferenceClass.retrieveList(prefs);

        // Check to see if a recognition activity is present
        PackageManager pm = getPackageManager();
        // An empty result means no installed app handles ACTION_RECOGNIZE_SPEECH. Disabling the
        // control stops the user from starting a recognition request that nothing could answer.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            speak.setEnabled(false);
            Toast.makeText(getBaseContext(), "No Voice App Found To Recognize Speech", Toast.LENGTH_SHORT).show();
        }
    }

    void checkPermissions() {
        // Permission is requested only when both fine and coarse location are denied; if either
        // one is already granted, the location loads directly.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);

        } else {
            loadCurrentLocation();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Below API 23, permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkPermissions();
        } else {
            loadCurrentLocation();
        }

    }

    void loadCurrentLocation() {
        // getLastLocation gives the cached fix, which may be null. The listener is tied to this
        // activity, so it is dropped when the activity stops.
        fusedLocationClient.getLastLocation()
        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (mMap != null) {
                            if (location != null) {
                                // Removing the old marker first keeps a single current-location
                                // marker when this runs more than once, for example from both
                                // onMapReady and the permission result.
                                if (mCurrentMarker != null) {
                                    mCurrentMarker.remove();
                                }
                                MarkerOptions options = new MarkerOptions();
                                options.position(new LatLng(location.getLatitude(), location.getLongitude()));
                                options.title("Current Location");
                                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
                                mCurrentMarker = mMap.addMarker(options);
                                // Moves the camera to the fix at zoom level 15.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));

                            } else {
                                // On a null fix the toast is the only outcome; the map and any
                                // existing marker are left unchanged.
                                Toast.makeText(voice_location_search_activity.this, "Trying to fetch current location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location loads when either requested permission is granted. A denial or an empty result
        // array asks no more.
        if(grantResults.length>0 && grantResults.length==2){
            // Index 0 is fine location and index 1 is coarse, matching the order of the array
            // passed to requestPermissions.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED || grantResults[1]==PackageManager.PERMISSION_GRANTED){
                loadCurrentLocation();
            }
        }
    }


    /**
     * Returns true if PackageManager finds the Maps package and false on NameNotFoundException.
     * The ApplicationInfo it fetches is never read.
     */
    public boolean isGoogleMapsInstalled()
    {
        try
        {
            android.content.pm.ApplicationInfo info =
                    getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );

            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Maps is checked first because the recognized phrase is sent only to the Maps package.
     * Without Maps, a market: URI opens its store listing instead of starting recognition.
     */
    public void speakButtonClicked(View v)
    {
        boolean isGoogleMapsInstalled = isGoogleMapsInstalled();
        if(isGoogleMapsInstalled)
        {
            startVoiceRecognitionActivity();
        }
        else
        {
            startActivity( new Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=com.google.android.apps.maps")));
        }
    }

    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form language model suits arbitrary spoken place names, and the prompt text
        // appears in the recognizer's UI.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            // EXTRA_RESULTS is ordered by recognizer confidence, so index 0 is the best guess.
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!thingsYouSaid.isEmpty()) {
                String thing = thingsYouSaid.get(0);
                if (save_value != null) {
                    // The phrase is appended even if it is already in the list, and the whole list
                    // is written back on every result.
                    save_value.add(thing);
                    PreferenceClass.saveArray(prefs, save_value);
                }
                // Unlike nearby_places, this URI has no coordinates; for example, a spoken
                // "central park" becomes geo:?q=central park.
                Uri destinationUri = Uri.parse("geo:?q=" + thing);
                try {
                    Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW, destinationUri);
                    mapsIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapsIntent);

                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // super is called for every request code, so results this method does not handle still
        // reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
