// Stand-in for the Google Maps BitmapDescriptor: no image, only the marker hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
