// Stand-in for the Google Play services LocationResult: wraps one platform location fix.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
