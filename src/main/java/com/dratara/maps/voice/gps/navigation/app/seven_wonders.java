package com.dratara.maps.voice.gps.navigation.app;

import java.util.Arrays;
import java.util.List;

/**
 * The seven new wonders of the world. Names and "lat,lng" pairs come from res/values/arrays.xml;
 * tapping one opens street view of it in the maps app.
 */
public class seven_wonders extends favourite_location_activity {
    int namesArray = R.array.seven_wonders_names;
    int latLngArray = R.array.seven_wonders_latlng;

    @Override
    List<String> loadItems() {
        return Arrays.asList(getResources().getStringArray(namesArray));
    }

    @Override
    String uriFor(int position) {
        return "google.streetview:cbll=" + getResources().getStringArray(latLngArray)[position];
    }
}
