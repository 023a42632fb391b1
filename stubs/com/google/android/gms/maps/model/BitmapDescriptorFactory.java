// Stand-in for the Google Maps BitmapDescriptorFactory: default markers by hue (degrees).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static final float HUE_ORANGE = 30f;
    public static final float HUE_CYAN = 180f;
    public static final float HUE_AZURE = 210f;
    public static final float HUE_VIOLET = 270f;
    public static final float HUE_ROSE = 330f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
