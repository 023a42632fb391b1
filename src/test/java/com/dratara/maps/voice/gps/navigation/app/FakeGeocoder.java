package com.dratara.maps.voice.gps.navigation.app;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder for tests and the start: a small gazetteer that they fill. Reverse lookups
 * give the nearest places first; name lookups give the places whose address contains the name.
 * (Robolectric's own geocoder keeps its answers per Geocoder object, and the app makes a new one
 * for each lookup.)
 */
@Implements(Geocoder.class)
public class FakeGeocoder {
    static final List<Address> places = new ArrayList<>();
    /** Set, every lookup fails as with no network. */
    static boolean offline;
    /** Reverse lookups made on the main thread, where a real one would freeze the screen. */
    static int onMainThread;

    public static Address add(String street, String city, String state, String country, double lat, double lng) {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(street);
        address.setFeatureName(street);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName(country);
        address.setAddressLine(0, street + ", " + city + ", " + state + ", " + country);
        address.setLatitude(lat);
        address.setLongitude(lng);
        places.add(address);
        return address;
    }

    /** Robolectric resets only its own shadows, so the host empties this one for each test. */
    static void reset() {
        places.clear();
        offline = false;
        onMainThread = 0;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMainThread++;
        }
        if (offline) {
            throw new IOException("no network");
        }
        List<Address> nearest = new ArrayList<>(places);
        nearest.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return nearest.subList(0, Math.min(maxResults, nearest.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            if (found.size() < maxResults && address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        return found;
    }
}
