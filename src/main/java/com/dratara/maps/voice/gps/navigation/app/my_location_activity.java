/*
 * Displays the device's last known location as an address, filling four part views and one
 * combined line that the share and copy buttons read. On create it wires both buttons, then either
 * starts the lookup or, when neither location permission is held, asks for them;
 * onRequestPermissionsResult runs the same lookup once a grant arrives. Each lookup passes from
 * the fused client's success callback on the main thread to a worker thread for the blocking
 * Geocoder call, then back through runOnUiThread to set the views. When no address is found,
 * txtLocation shows a connection message instead, and sharing or copying then uses that message.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Locale;

/**
 * Shows the last known location split into street, city, state and country views, and the whole
 * address in txtLocation, whose text the share and copy actions use.
 */
public class my_location_activity extends AppCompatActivity {
    /**
     * Each receives one address part, and they are set only after a successful lookup.
     */
    TextView countryTv, stateTv, streetTv, cityTv;
    private TextView txtLocation;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private FusedLocationProviderClient fusedLocationClient;
    private Button btn_copy, btn_share;
    /**
     * Created once in onCreate and used by the worker threads started there; the permission-result
     * path builds its own.
     */
    Geocoder geocoder;
    /**
     * Written on a worker thread and read by the runOnUiThread runnable in the onCreate path; the
     * permission-result path uses a local list and leaves this field alone.
     */
    List<Address> addresses = null;
    /**
     * Set only when the lookup returned a list, even an empty one; both stay 0.0 until then.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.my_location_activity);
        txtLocation = findViewById(R.id.titleTv);
        btn_share = findViewById(R.id.share_location);
        btn_copy = findViewById(R.id.copy_location);
        streetTv = findViewById(R.id.streetTv);
        cityTv = findViewById(R.id.cityTv);
        stateTv = findViewById(R.id.stateTv);
        countryTv = findViewById(R.id.countryTv);
        geocoder = new Geocoder(this, Locale.getDefault());


        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares txtLocation's current text as plain text: the found address once the
                // lookup succeeds, else the title or the connection message.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                String textTOShare = txtLocation.getText().toString();
                i.putExtra(Intent.EXTRA_SUBJECT, "My Current Location");
                i.putExtra(Intent.EXTRA_TEXT, textTOShare);
                // createChooser makes the system show an app picker, titled with a leading
                // newline, on every share.
                startActivity(Intent.createChooser(i, "\nShare via:"));
            }
        });

        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same text the share button sends, so after a failed lookup it copies
                // the connection message.
                String msg = txtLocation.getText().toString();
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip label is null; only the text goes on the clipboard, replacing its
                // current primary clip.
                ClipData clipData = ClipData.newPlainText(null, msg);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(my_location_activity.this.getBaseContext(), " Text is Copied", Toast.LENGTH_LONG).show();

            }
        });

        // runtime permissions are needed on Android M (23) and above
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks only when both are denied; if either is held, the lookup starts right away.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult below, with this request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);

            } else {
                // The activity-scoped listener is removed when the activity stops, so a location
                // that arrives after that is ignored.
                fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // no last known location available
                        if (location == null) {
                            return;
                        }
                        // getFromLocation can wait on the network, so it runs on its own
                        // thread and the text is set back on the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // This is a blocking call and asks for at most one address.
                                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                } catch (Exception e) {
                                    Log.e("", "Error in getting address for the location");
                                }
                                // A thrown exception leaves addresses null, so the coordinates
                                // keep their previous values; an empty list still records them.
                                if (addresses != null) {
                                    wayLatitude = location.getLatitude();
                                    wayLongitude = location.getLongitude();
                                }
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Null means the call threw and empty means the service
                                        // had no match for these coordinates; both show the same
                                        // message.
                                        if (addresses == null || addresses.size() == 0) {
                                            txtLocation.setText("CHECK YOUR (INTERNET & LOCATION) CONNECTION");
                                        } else {

                                            Address address = addresses.get(0);
                                            // Kept in a variable because it feeds both streetTv
                                            // and the combined line.
                                            String str = address.getThoroughfare();
                                            streetTv.setText(str);
                                            cityTv.setText(address.getLocality());
                                            stateTv.setText(address.getAdminArea());
                                            countryTv.setText(address.getCountryName());
                                            // Joins four parts with ", ": thoroughfare A, locality
                                            // B, admin area C and country D give "A, B, C, D"; a
                                            // null part appears as "null".
                                            txtLocation.setText(str + ", " + address.getLocality() + ", " + address.getAdminArea() + ", " + address.getCountryName());
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });
            }
        } else {
            // Below M, location permissions come with install, so the lookup starts without a
            // check; its steps match the branch above.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // no last known location available
                    if (location == null) {
                        return;
                    }
                    // getFromLocation can wait on the network, so it runs on its own
                    // thread and the text is set back on the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (Exception e) {
                                Log.e("", "Error in getting address for the location");
                            }
                            if (addresses != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (addresses == null || addresses.size() == 0) {
                                        txtLocation.setText("CHECK YOUR (INTERNET & LOCATION) CONNECTION");
                                    } else {

                                        Address address = addresses.get(0);

                                        String str = address.getThoroughfare();

                                        streetTv.setText(str);
                                        cityTv.setText(address.getLocality());
                                        stateTv.setText(address.getAdminArea());
                                        countryTv.setText(address.getCountryName());
                                        txtLocation.setText(str + ", " + address.getLocality() + ", " + address.getAdminArea() + ", " + address.getCountryName());
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Either entry may be the grant: fine first, then coarse, in the order requested. A grant
        // of coarse alone is enough for the lookup.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

            // Checked again before getLastLocation because that call needs a held permission; if
            // both are still denied, nothing is looked up.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // no last known location available
                    if (location == null) {
                        return;
                    }

                    // A local geocoder, separate from the field built in onCreate; the lookup and
                    // display below repeat the onCreate path.
                    Geocoder geocoder = new Geocoder(my_location_activity.this, Locale.getDefault());
                    // getFromLocation can wait on the network, so it runs on its own
                    // thread and the text is set back on the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            // A local list, so this path never writes the addresses field.
                            List<Address> addresses = null;
                            try {
                                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (Exception e) {
                                Log.e("", "Error in getting address for the location");
                            }
                            if (addresses != null) {
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();
                            }

                            // Final copy so the UI runnable can capture the result; addresses is
                            // reassigned and so cannot be captured itself.
                            final List<Address> found = addresses;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (found == null || found.size() == 0) {
                                        txtLocation.setText("CHECK YOUR (INTERNET & LOCATION) CONNECTION");
                                    } else {

                                        Address address = found.get(0);
                                        String str = address.getThoroughfare();
                                        streetTv.setText(str);
                                        cityTv.setText(address.getLocality());
                                        stateTv.setText(address.getAdminArea());
                                        countryTv.setText(address.getCountryName());
                                        txtLocation.setText(str + ", " + address.getLocality() + ", " + address.getAdminArea() + ", " + address.getCountryName());

                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }
}
