/*
 * Shows a list of saved phrases and opens the tapped one in the maps app. onCreate fills items
 * through loadItems and binds it to the list, and onItemClick turns a position into a URI through
 * uriFor before starting a maps intent. Both hooks are package-private, so a subclass can supply
 * other rows and URIs and keep the ad, the list and the error handling.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phrases saved by voice location search, in saved order. Tapping one opens it in the
 * maps app. seven_wonders reuses this screen with other data.
 */
public class favourite_location_activity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String PREFERENCE_NAME = "Favourite";
    /**
     * The rows bound to the list; uriFor indexes into it by the tapped position.
     */
    List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_list);
        AdView banner_ad = findViewById(R.id.banner_ad);
        banner_ad.loadAd(new AdRequest.Builder().build());
        items = loadItems();
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
    }

    List<String> loadItems() {
        ArrayList<String> saved = PreferenceClass.retrieveList(getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE));
        // When no list has been saved, retrieveList gives null, and the screen shows an empty list
        // instead.
        return saved != null ? saved : new ArrayList<String>();
    }

    String uriFor(int position) {
        return "geo:?q=" + items.get(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriFor(position)));
            // setPackage limits the intent to the maps app; if no activity there can take it,
            // startActivity throws ActivityNotFoundException, which ends as the error toast.
            mapsIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapsIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
