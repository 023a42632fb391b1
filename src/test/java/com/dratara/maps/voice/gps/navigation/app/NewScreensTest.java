/*
 * Opens each newer screen from its home card through AppHost and checks what it shows or sends. It
 * reads text views for speed and coordinates, the recognizer intent and the spoken results on the
 * voice screens, the markers and camera on the live map, the favourites list, and the Street View
 * intents from the landmark lists. Expected intents are compared as AppHost.describe strings built
 * from the VIEW prefix and the IN_MAPS suffix. Every test starts with location permission granted
 * and adds its own maps app, recognizer, fix and geocoder places; the last test relies on having
 * neither a recognizer nor a fix.
 */
package com.dratara.maps.voice.gps.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The speedometer, voice, live map, lat/long, favourite and landmark screens, opened from their cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class NewScreensTest {
    /**
     * A describe() string is the action and a space, then the data URI, and for intents aimed at
     * the maps package ' in ' and that package.
     */
    private static final String VIEW = "android.intent.action.VIEW ";
    private static final String IN_MAPS = " in " + AppHost.MAPS;
    private AppHost app;

    @Before
    public void setUp() {
        // Fresh host before each test, with location permission already granted.
        app = new AppHost();
        app.grantLocation();
    }

    /**
     * Installs no maps app and sets no fix; each test adds what it needs before calling this.
     */
    private void open(String tab, String card) {
        app.launch();
        app.tap("I accept the terms and conditions");
        app.tap("Agree");
        app.tap(tab);
        app.tap(card);
    }

    private String lastOpened() {
        return AppHost.describe(app.opened.get(app.opened.size() - 1));
    }

    private String text(int id) {
        return app.top().<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void speedometerShowsTheSpeedOfTheLatestFixInKmPerHour() {
        app.location(51.5, -0.12);
        open("Navigation", "Speedometer");
        assertEquals("Waiting for GPS...", text(R.id.speed_text));

        // The speed is given in metres per second: 10 m/s × 3.6 = 36 km/h.
        app.fix(51.5, -0.12, 10f);

        assertEquals("36 km/h", text(R.id.speed_text));
    }

    @Test
    public void voiceNavigationNavigatesToThePhraseHeard() {
        app.installMaps();
        app.installRecognizer();
        open("Navigation", "Voice Navigation");

        app.tap("Speak");
        // Speak sends the speech recognizer intent, and say() then answers it with the phrase.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, app.opened.get(app.opened.size() - 1).getAction());
        app.say("Eiffel Tower");

        // The heard phrase goes as it is, spaces included, into the navigation query.
        assertEquals(VIEW + "google.navigation:q=Eiffel Tower" + IN_MAPS, lastOpened());
    }

    @Test
    public void voiceStreetViewOpensThePlaceHeardOrSaysItIsNotFound() {
        app.installMaps();
        app.installRecognizer();
        // This is the only place in the gazetteer, so 'Champ de Mars' matches its address line and
        // 'Atlantis' matches nothing.
        FakeGeocoder.add("Champ de Mars", "Paris", "Ile-de-France", "France", 48.8584, 2.2945);
        open("StreetView", "Voice Street View");

        app.tap("Speak");
        app.say("Champ de Mars");
        assertEquals(VIEW + "google.streetview:cbll=48.8584,2.2945" + IN_MAPS, lastOpened());

        app.tap("Speak");
        // Counting the sent intents shows that the failed lookup started nothing and only showed a
        // toast.
        int sent = app.opened.size();
        app.say("Atlantis");
        assertEquals(sent, app.opened.size());
        assertEquals("Place not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveMapKeepsOneMarkerAtTheLatestFix() {
        app.location(51.5, -0.12);
        open("Navigation", "Live Map");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) app.top()).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);

        // The first fix places the marker; after the wait the second fix is taken rather than
        // skipped.
        app.fix(51.5, -0.12, 0f);
        // The screen asks for a fix every 2 s at most.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.fix(48.8584, 2.2945, 0f);

        // Still one marker after two fixes: the old marker is replaced, and the camera follows the
        // newest fix.
        assertEquals(1, map[0].getMarkers().size());
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        LatLng camera = map[0].getCameraPosition().target;
        assertEquals("48.8584,2.2945", marker.latitude + "," + marker.longitude);
        assertEquals("48.8584,2.2945", camera.latitude + "," + camera.longitude);
    }

    @Test
    public void latLongShowsTheLastKnownLocation() {
        app.location(51.5237, -0.1585);
        open("Location", "Lat / Long");

        assertEquals("Latitude: 51.5237", text(R.id.latitude_text));
        assertEquals("Longitude: -0.1585", text(R.id.longitude_text));
    }

    @Test
    public void favouritesListThePhrasesSearchedByVoiceAndOpenOneInMaps() {
        app.installMaps();
        app.installRecognizer();
        app.location(51.5, -0.12);
        open("Location", "Voice Location Search");
        // Big Ben is said twice, so the list below must keep duplicates in the order they were
        // spoken.
        for (String phrase : new String[]{"Big Ben", "Louvre", "Big Ben"}) {
            app.tap("Speak");
            app.say(phrase);
        }
        app.back();
        // Back returns to home, where the Favourite Location card is tapped directly.
        app.tap("Favourite Location");

        ListView list = app.top().findViewById(R.id.list);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i));
        }
        assertEquals(List.of("Big Ben", "Louvre", "Big Ben"), shown);
        app.tap("Louvre");
        assertEquals(VIEW + "geo:?q=Louvre" + IN_MAPS, lastOpened());

        // The maps app is removed: the tap tells so instead of crashing.
        shadowOf(app.app.getPackageManager()).removePackage(AppHost.MAPS);
        // With activity checking on, starting an intent that no app resolves throws, as it would
        // on a device.
        shadowOf(app.app).checkActivities(true);
        app.tap("Louvre");
        assertEquals(app.app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sevenWondersAndFamousPlacesOpenStreetViewOfTheTappedPlace() {
        app.installMaps();
        open("StreetView", "Seven Wonders");
        app.tap("Taj Mahal");
        assertEquals(VIEW + "google.streetview:cbll=27.1751,78.0421" + IN_MAPS, lastOpened());

        app.back();
        app.tap("Famous Places");
        app.tap("Eiffel Tower");
        assertEquals(VIEW + "google.streetview:cbll=48.8584,2.2945" + IN_MAPS, lastOpened());
    }

    /** No speech recognizer and no last known fix. */
    @Test
    public void screensTellWhatIsMissing() {
        // No recognizer was installed, so the mic button is disabled and a toast says why.
        open("Navigation", "Voice Navigation");
        assertFalse(app.top().findViewById(R.id.mic).isEnabled());
        assertEquals("No Voice App Found To Recognize Speech", ShadowToast.getTextOfLatestToast());

        app.back();
        app.tap("Location");
        app.tap("Lat / Long");
        // No fix was set either, so Lat / Long shows a toast and the label with no value.
        assertEquals("Trying to fetch current location", ShadowToast.getTextOfLatestToast());
        assertEquals("Latitude:", text(R.id.latitude_text));
    }
}
