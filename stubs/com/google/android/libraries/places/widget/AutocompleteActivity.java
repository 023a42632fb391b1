// Stand-in for the Google Places AutocompleteActivity: a text field and a Search button; the
// platform Geocoder finds the place instead of the Places service.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Geocoder's first match becomes the Place; no match or an I/O failure returns RESULT_ERROR with
 * an error Status.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText queryEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        queryEt = new EditText(this);
        queryEt.setSingleLine(true);
        Button searchBtn = new Button(this);
        searchBtn.setText("Search");
        searchBtn.setOnClickListener(v -> search());
        layout.addView(queryEt);
        layout.addView(searchBtn);
        setContentView(layout);
    }

    private void search() {
        String text = queryEt.getText().toString();
        Intent data = new Intent();
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this).getFromLocationName(text, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            data.putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.ERROR, "No place found for " + text));
            setResult(RESULT_ERROR, data);
            finish();
            return;
        }
        Address address = addresses.get(0);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) lines.append(", ");
            lines.append(address.getAddressLine(i));
        }
        String name = address.getFeatureName() != null ? address.getFeatureName() : text;
        // The id is the latitude and longitude joined by a comma, not a Places place ID, so it
        // cannot be looked up in the Places service.
        data.putExtra(Autocomplete.EXTRA_ID, address.getLatitude() + "," + address.getLongitude());
        data.putExtra(Autocomplete.EXTRA_NAME, name);
        data.putExtra(Autocomplete.EXTRA_ADDRESS, lines.toString());
        data.putExtra(Autocomplete.EXTRA_LAT_LNG, new LatLng(address.getLatitude(), address.getLongitude()));
        setResult(RESULT_OK, data);
        finish();
    }
}
