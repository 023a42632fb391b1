/*
 * Turns a spoken phrase into a maps intent. onCreate disables the mic when the device has no
 * speech recognizer. speakButtonClicked starts the recognizer for a result, and onActivityResult
 * passes the top match to open, which builds a navigation URI and hands it to openMaps. A subclass
 * changes only open and reuses both the recognizer flow and the maps launch with its error toast.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * A mic that starts speech recognition. The first phrase heard starts turn-by-turn navigation to
 * it in the maps app.
 */
public class voice_navigation_activity extends AppCompatActivity {
    /**
     * This code ties the recognizer's result to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1234;
    private ImageView speak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_navigation);
        AdView banner_ad = findViewById(R.id.banner_ad);
        banner_ad.loadAd(new AdRequest.Builder().build());
        speak = findViewById(R.id.mic);

        // The mic is disabled, with a toast, when no activity can handle ACTION_RECOGNIZE_SPEECH.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
            speak.setEnabled(false);
            Toast.makeText(getBaseContext(), "No Voice App Found To Recognize Speech", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has the public single-View signature that a layout's android:onClick attribute requires.
     */
    public void speakButtonClicked(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model and the prompt are hints to the recognizer; its result list comes
        // back to onActivityResult under REQUEST_CODE.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled recognition, or the result of another request, falls through to super
        // without opening anything.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!thingsYouSaid.isEmpty()) {
                // The first entry is the recognizer's highest-ranked match.
                open(thingsYouSaid.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the recognised phrase; voice_street_view_activity overrides this.
     */
    void open(String phrase) {
        // The phrase goes into the URI as it was spoken: "central station" gives
        // google.navigation:q=central station.
        openMaps("google.navigation:q=" + phrase);
    }

    void openMaps(String uri) {
        try {
            Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Limits the intent to the maps package. If no activity there can take it,
            // startActivity throws ActivityNotFoundException, which is caught below and shown as
            // the error toast.
            mapsIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapsIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
}
