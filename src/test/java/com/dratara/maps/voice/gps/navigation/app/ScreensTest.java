/*
 * Covers the map-based, search and share screens, each opened from its home card with a maps app
 * installed and a fix at 51.5,-0.12. The tests read the GoogleMap (markers, camera target, map
 * type, traffic), the text views, the clipboard, toasts and the intents recorded by AppHost,
 * compared as describe() strings. Before each test location is granted, a recognizer is installed
 * and one place, Baker Street in London, is added to the geocoder. Searches for 'Baker' therefore
 * succeed and others such as 'Atlantis' find nothing. Denial paths are driven by denying in the
 * shadow application and then delivering onRequestPermissionsResult by hand.
 */
package com.dratara.maps.voice.gps.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The map, search and share screens, each opened from its card on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
public class ScreensTest {
    /**
     * Suffix that describe() adds for intents aimed at the maps package.
     */
    static final String MAPS = " in com.google.android.apps.maps";
    /**
     * Fine and coarse, in the order the permission results below list them.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    final AppHost app = new AppHost();

    @Before
    public void device() {
        app.grantLocation();
        app.installRecognizer();
        // Its address line is 'Baker Street, London, England, United Kingdom', and the text views
        // and URLs below repeat it.
        FakeGeocoder.add("Baker Street", "London", "England", "United Kingdom", 51.5237, -0.1585);
    }

    /** With a maps app and a fix at 51.5,-0.12: home, privacy accepted, tab, card. */
    private void open(String tab, String card) {
        app.installMaps();
        app.location(51.5, -0.12);
        app.launch();
        app.tap("I accept the terms and conditions");
        app.tap("Agree");
        app.tap(tab);
        app.tap(card);
    }

    private String last() {
        return AppHost.describe(app.opened.get(app.opened.size() - 1));
    }

    /**
     * Returns null unless getMapAsync runs its callback before it returns; each call reads the
     * current map state.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static String at(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    /**
     * Markers as [lat,lng] pairs in map order; one marker at the opening fix reads [51.5,-0.12].
     */
    private String markers() {
        StringBuilder out = new StringBuilder();
        for (Marker m : map().getMarkers()) {
            out.append('[').append(at(m.getPosition())).append(']');
        }
        return out.toString();
    }

    private int permissionRequests() {
        int requests = 0;
        for (Intent intent : app.opened) {
            // Robolectric records each permission request as a started intent with this action, so
            // the count is the number of prompts shown.
            requests += "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? 1 : 0;
        }
        return requests;
    }

    private TextView view(int id) {
        return app.top().findViewById(id);
    }

    /** Taps the route finder's destination field, which opens the place search. */
    private void search(String place) {
        // Clicking the destination field opens the place search screen, and settle lets it start
        // before typing.
        view(R.id.destTv).performClick();
        app.settle();
        app.type(place);
        app.tap("Search");
    }

    @Test
    public void voiceLocationSearchMarksFixAndOpensEachPhraseInMapsSavingItAsFavourite() {
        open("Location", "Voice Location Search");
        // The fix is marked right away and the camera is centred on it.
        assertEquals("[51.5,-0.12]", markers());
        assertEquals("51.5,-0.12", at(map().getCameraPosition().target));

        app.tap("Speak");
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", last());
        app.say("Big Ben");
        assertEquals("android.intent.action.VIEW geo:?q=Big Ben" + MAPS, last());
        app.tap("Speak");
        app.say("Tower Bridge");
        app.tap("Speak");
        app.say("Big Ben");
        // Each heard phrase is saved to the Favourite preferences, duplicates kept, in the order
        // spoken.
        assertEquals("[Big Ben, Tower Bridge, Big Ben]",
                String.valueOf(PreferenceClass.retrieveList(app.app.getSharedPreferences("Favourite", Context.MODE_PRIVATE))));

        app.back();
        // With permission now denied, reopening the card asks once; a denial delivered with
        // request code 2 must not prompt again.
        shadowOf(app.app).denyPermissions(LOCATION);
        app.tap("Voice Location Search");
        assertEquals(1, permissionRequests());
        app.top().onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        app.settle();
        assertEquals("a denial asks no more", 1, permissionRequests());
    }

    @Test
    public void routeFinderMapTypeDialogSetsTypeAndTogglesTraffic() {
        open("Navigation", "Route Finder");
        assertTrue(map().isTrafficEnabled());
        String[] types = {"Satellite", "Terrain", "Normal"};
        // Picks the three types in order and checks that each sets its GoogleMap constant.
        for (int i = 0; i < 3; i++) {
            app.tap("Map type");
            app.tap(types[i]);
            assertEquals(types[i], new int[]{GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL}[i], map().getMapType());
        }
        // Traffic starts on, so the first tap turns it off and the second turns it back on.
        app.tap("Map type");
        app.tap("Traffic");
        assertEquals(false, map().isTrafficEnabled());
        app.tap("Map type");
        app.tap("Traffic");
        assertTrue(map().isTrafficEnabled());
    }

    @Test
    public void routeFinderSwapsFindsTypedRouteAndKeepsFieldWhenSearchFails() {
        open("Navigation", "Route Finder");
        app.tap("Find route");
        // Nothing had been sent before this tap, so a count of zero proves the empty field started
        // nothing.
        assertEquals("empty input opens nothing", 0, app.opened.size());
        app.tap("Swap");
        assertEquals("Enter source", view(R.id.destTv).getText().toString());

        // The typed text ends up as the URL's destination, with the comma as %2C and spaces as +.
        app.type("Baker Street, London");
        app.tap("Find route");
        assertEquals("android.intent.action.VIEW https://www.google.com/maps/dir/?api=1&destination=Baker+Street%2C+London&travelmode=driving" + MAPS, last());

        // A name with no match returns to the route finder, keeps the earlier text and leaves the
        // navigate button hidden.
        search("Atlantis");
        assertTrue(app.top() instanceof route_finder_activity);
        assertEquals("Baker Street, London", view(R.id.destTv).getText().toString());
        assertEquals(View.GONE, view(R.id.nav_iv).getVisibility());
    }

    @Test
    public void routeFinderFollowsFixThenNavigatesFromSearchedPlaceToIt() {
        open("Navigation", "Route Finder");
        assertEquals("[51.5,-0.12]", markers());
        // A new fix moves the single marker and the camera instead of adding a second marker.
        app.fix(51.51, -0.13, 0f);
        assertEquals("[51.51,-0.13]", markers());
        assertEquals("51.51,-0.13", at(map().getCameraPosition().target));

        search("Baker");
        assertTrue(app.top() instanceof route_finder_activity);
        assertEquals("Baker Street, London, England, United Kingdom", view(R.id.destTv).getText().toString());
        // Searching 'Baker' fills the field with the place's address line and moves the marker
        // there.
        assertEquals("[51.5237,-0.1585]", markers());
        app.tap("Navigate");
        // Navigate routes from the searched place (saddr) to the latest fix (daddr).
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?saddr=51.5237,-0.1585&daddr=51.51,-0.13&travelmode=driving" + MAPS, last());
    }

    @Test
    public void myLocationShowsSharesAndCopiesAddressOrAsksToCheckConnection() {
        open("Location", "My Location");
        String address = "Baker Street, London, England, United Kingdom";
        // The four fields hold the street, city, state and country of the nearest place.
        assertEquals("Baker Street London England United Kingdom", view(R.id.streetTv).getText() + " " + view(R.id.cityTv).getText()
                + " " + view(R.id.stateTv).getText() + " " + view(R.id.countryTv).getText());
        app.tap("Share");
        assertEquals("chooser \"Share via:\": " + address, last());
        app.tap("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.back();
        shadowOf(app.app).denyPermissions(LOCATION);
        app.tap("My Location");
        // Only coarse is granted, and the result reports fine denied and coarse granted; the
        // screen must still look up the address.
        shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        app.top().onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertEquals("coarse alone is enough", address, view(R.id.titleTv).getText().toString());
        assertEquals("looked up off the main thread", 0, FakeGeocoder.onMainThread);

        // Emptying the gazetteer makes reverse lookups return no address, which the screen reports
        // as a connection problem.
        FakeGeocoder.reset();
        app.back();
        app.tap("My Location");
        assertEquals("CHECK YOUR (INTERNET & LOCATION) CONNECTION", view(R.id.titleTv).getText().toString());
    }

    @Test
    public void nearbyAirportSearchesInMaps() {
        open("Navigation", "Nearby Places");
        app.tap("Airport");
        assertEquals("android.intent.action.VIEW geo:0,0?q=airport" + MAPS, last());
    }

    @Test
    public void trafficJamShowsTrafficAndMarksFix() {
        open("Navigation", "Traffic Jam");
        assertTrue(map().isTrafficEnabled());
        assertEquals("[51.5,-0.12]", markers());
        assertEquals("51.5,-0.12", at(map().getCameraPosition().target));
    }

    @Test
    public void addressFinderShowsAndSharesAddressAtCameraOnceLocationIsAllowed() {
        // Permission is denied at first, so opening the card asks for it; granting and delivering
        // the result with request code 123 lets the screen load.
        shadowOf(app.app).denyPermissions(LOCATION);
        open("Location", "Address Finder");
        app.grantLocation();
        app.top().onRequestPermissionsResult(123, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        app.settle();
        assertEquals("looked up off the main thread", 0, FakeGeocoder.onMainThread);
        assertEquals("51.5,-0.12", at(map().getCameraPosition().target));
        // Shown as the address line, two spaces and the country again; the shared URL carries the
        // same text with commas as %2C and spaces as +.
        assertEquals("Baker Street, London, England, United Kingdom  United Kingdom", view(R.id.mylocTv).getText().toString());
        app.tap("Share");
        assertEquals("android.intent.action.SEND: http://maps.google.com/maps?q=Baker+Street%2C+London%2C+England%2C+United+Kingdom++United+Kingdom", last());
    }

    @Test
    public void streetViewOpensDefaultOrSearchedPlaceAndAsksForBlankSearch() {
        open("StreetView", "Street View");
        // With nothing searched, Street View opens fixed default coordinates.
        app.tap("Street View");
        assertEquals("android.intent.action.VIEW google.streetview:cbll=51.5283063,-0.3824667" + MAPS, last());
        app.tap("Search");
        // 'Baker' matches the gazetteer place, so Street View opens at its coordinates.
        app.type("Baker");
        app.tap("Search");
        assertEquals("android.intent.action.VIEW google.streetview:cbll=51.5237,-0.1585" + MAPS, last());
        // The field is expected to be blank here, so Search only shows a toast; two sent intents
        // in all confirm that nothing else started.
        app.tap("Search");
        app.tap("Search");
        assertEquals("Enter Location", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.opened.size());
    }

    @Test
    public void withoutMapsAppOrFix() {
        // No maps app and no fix: Speak sends a market details intent for the maps package
        // instead.
        app.launch();
        app.tap("I accept the terms and conditions");
        app.tap("Agree");
        app.tap("Location");
        app.tap("Voice Location Search");
        app.tap("Speak");
        assertEquals("android.intent.action.VIEW market://details?id=com.google.android.apps.maps", last());
        app.back();

        app.tap("Navigation");
        app.tap("Traffic Jam");
        // Without a fix the traffic map falls back to a default marker and camera and shows a
        // toast.
        assertEquals("[-33.865143,151.2099]", markers());
        assertEquals("-33.865143,151.2099", at(map().getCameraPosition().target));
        assertEquals("Trying to get current location", ShadowToast.getTextOfLatestToast());
        app.back();

        app.tap("Nearby Places");
        // With activity checking on and no maps app, the Airport intent fails, so an error toast
        // shows and the count stays at the single market intent.
        shadowOf(app.app).checkActivities(true);
        app.tap("Airport");
        assertEquals(app.app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.opened.size());
    }
}
