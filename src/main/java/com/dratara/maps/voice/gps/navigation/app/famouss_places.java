package com.dratara.maps.voice.gps.navigation.app;

/**
 * The seven wonders screen with a list of famous landmarks instead.
 */
public class famouss_places extends seven_wonders {
    {
        namesArray = R.array.famous_places_names;
        latLngArray = R.array.famous_places_latlng;
    }
}
