package com.dratara.maps.voice.gps.navigation.app;

import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * The voice navigation screen, except that the phrase heard is looked up and opened in street
 * view in the maps app.
 */
public class voice_street_view_activity extends voice_navigation_activity {
    @Override
    void open(String phrase) {
        try {
            List<Address> addresses = new Geocoder(this).getFromLocationName(phrase, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                openMaps("google.streetview:cbll=" + address.getLatitude() + "," + address.getLongitude());
                return;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Place not found", Toast.LENGTH_SHORT).show();
    }
}
