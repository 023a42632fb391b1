// Stand-in for the Google Play services LocationCallback: receives each platform location fix.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
