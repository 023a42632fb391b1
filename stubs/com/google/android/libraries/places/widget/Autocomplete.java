// Stand-in for the Google Places Autocomplete: starts the stand-in AutocompleteActivity and reads
// its result intent.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public class Autocomplete {

    static final String EXTRA_ID = "place_id";
    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LAT_LNG = "place_lat_lng";
    static final String EXTRA_STATUS = "status";

    private Autocomplete() {
    }

    public static class IntentBuilder {

        /** The stand-in search screen returns every field in any mode. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_ADDRESS), intent.getParcelableExtra(EXTRA_LAT_LNG));
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
