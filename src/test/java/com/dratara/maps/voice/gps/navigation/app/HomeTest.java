/*
 * Drives the home screen through the AppHost harness and checks what it shows and sends. Each test
 * launches MainActivity and clicks through the privacy dialog, usually via home(), which ticks the
 * box before Agree. It then taps tabs, cards and dialog buttons by their shown text. It checks the
 * top activity, the screen text, toasts and the intents recorded in app.opened. FakeGeocoder
 * supplies the addresses for the header and the share card, and its onMainThread counter shows
 * whether reverse lookups ran off the main thread; places and a location must be set before launch
 * so the first lookup sees them.
 */
package com.dratara.maps.voice.gps.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fly.speedmeter.grub.SpeedoMeterMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The home screen: privacy dialog, tabs, header, location prompt, exit dialog and every card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own host and no
     * screens or recorded intents carry over.
     */
    final AppHost app = new AppHost();

    /**
     * The box has to be ticked before Agree; Agree alone only shows a toast, as the first test
     * checks.
     */
    private void home() {
        app.launch();
        app.tap("I accept the terms and conditions");
        app.tap("Agree");
    }

    /**
     * Most recent entry of app.opened; it throws if nothing has been sent yet.
     */
    private Intent lastOpened() {
        return app.opened.get(app.opened.size() - 1);
    }

    @Test
    public void launcherEntryStartsHomeBehindThePrivacyDialogUntilAgreedWithTheBoxTicked() {
        app.launch();
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.screen().contains("I accept the terms and conditions"));
        app.tap("Agree");
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen().contains("Disagree"));
        app.tap("Disagree");
        // Disagree closes the app entirely, leaving no screens open.
        assertTrue(app.screens.isEmpty());

        // Disagree stored nothing, so the dialog comes back on the next launch.
        app.launch();
        assertTrue("shown again until agreed", app.screen().contains("Disagree"));
        app.tap("I accept the terms and conditions");
        app.tap("Agree");
        assertFalse(app.screen().contains("Disagree"));
        // The agreement is kept across launches, so a relaunch goes straight to home.
        app.launch();
        assertFalse("not shown once agreed", app.screen().contains("Disagree"));
    }

    /** Waits for Glide to show the background whose strongest channel is the given one. */
    private void assertBackground(char channel) {
        // Stays '?' until a bitmap is seen, so a view that never gets a bitmap fails the final
        // assertion.
        char shown = '?';
        // At most 100 rounds of a 20 ms sleep plus a main-looper idle, about 2 s in all. Glide
        // decodes on its own threads, so the sleep gives it time and the idle delivers the result
        // to the view.
        for (int i = 0; i < 100 && shown != channel; i++) {
            Drawable drawable = app.<MainActivity>top().<ImageView>findViewById(R.id.mainLayout).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                int color = ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
                int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
                // Red only when strictly above both other channels; otherwise green when above
                // blue, else blue. A pixel whose green equals its blue therefore counts as 'b'.
                shown = red > green && red > blue ? 'r' : green > blue ? 'g' : 'b';
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(channel, shown);
    }

    @Test
    public void tabsSwitchPagesAndBackgroundsByTapAndBySwipe() {
        home();
        ViewPager pager = app.top().findViewById(R.id.viewpager);
        // The first page, Navigation, starts on the blue background.
        assertBackground('b');
        app.tap("StreetView");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(app.screen().contains("Seven Wonders"));
        assertBackground('r');
        // Moving the pager directly, as a swipe would, without tapping a tab, must still switch
        // the page content and the background.
        pager.setCurrentItem(1);
        app.settle();
        assertTrue(app.screen().contains("Favourite Location"));
        assertBackground('g');
    }

    @Test
    public void headerShowsTheGeocodedLastLocationOnceLocationIsAllowed() {
        // The fix and a place at exactly the same spot are set before launch, so the nearest-first
        // lookup returns this place.
        app.location(51.5237, -0.1585);
        FakeGeocoder.add("221B Baker Street", "London", "England", "United Kingdom", 51.5237, -0.1585);
        home();
        TextView city = app.top().findViewById(R.id.city_textview);
        // Until permission is granted the header shows the placeholder, and the first permission
        // asked for is fine location.
        assertEquals("SEARCHING LOCATION", city.getText().toString());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf((android.app.Activity) app.top()).getLastRequestedPermission().requestedPermissions[0]);

        app.grantLocation();
        // The permission result is delivered by hand with request code 2, which the activity has
        // to take as its location request.
        app.top().onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        app.settle();
        // City, state and country of the nearest place, joined by commas with a trailing newline.
        assertEquals("London,England,United Kingdom\n", city.getText().toString());
        // Zero main-thread reverse lookups means the header's lookup ran in the background.
        assertEquals("looked up off the main thread", 0, FakeGeocoder.onMainThread);
    }

    @Test
    public void headerSearchesWithoutAFixAndTheLocationPromptOpensSettings() {
        // Permission is granted but both the GPS and network providers are off, so there is no fix
        // and the location prompt appears.
        app.grantLocation();
        LocationManager lm = (LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.launch();
        app.tap("Open location settings");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, lastOpened().getAction());
        assertEquals("SEARCHING LOCATION", app.<MainActivity>top().<TextView>findViewById(R.id.city_textview).getText().toString());
    }

    @Test
    public void backOpensTheExitDialogWithExitRateAndShare() {
        home();
        // Back on home opens the exit dialog; each later back reopens it for the next button.
        app.back();
        app.tap("Exit");
        // Exit is checked through the home-category intent it sends.
        assertTrue(lastOpened().hasCategory(Intent.CATEGORY_HOME));
        app.back();
        app.tap("Rate us");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.app.getPackageName(), lastOpened().getDataString());
        app.back();
        app.tap("Share");
        // Share wraps a send intent in a chooser whose inner intent carries the store link as its
        // text; the dialog is gone afterwards.
        assertEquals(Intent.ACTION_CHOOSER, lastOpened().getAction());
        Intent shared = lastOpened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.app.getPackageName(), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(app.screen().contains("Rate us"));
    }

    @Test
    public void everyCardOpensItsScreen() {
        app.grantLocation();
        home();
        // Each row gives the tab to pick, the card title to tap and the activity class that card
        // must start.
        Object[][] cards = {
                {"Navigation", "Speedometer", SpeedoMeterMainActivity.class},
                {"Navigation", "Nearby Places", nearby_places.class},
                {"Navigation", "Voice Navigation", voice_navigation_activity.class},
                {"Navigation", "Route Finder", route_finder_activity.class},
                {"Navigation", "Traffic Jam", traffic_jam_main_activity.class},
                {"Navigation", "Live Map", live_map_activity.class},
                {"Location", "My Location", my_location_activity.class},
                {"Location", "Voice Location Search", voice_location_search_activity.class},
                {"Location", "Lat / Long", latlong_activity.class},
                {"Location", "Address Finder", address_finder_main_activity.class},
                {"Location", "Favourite Location", favourite_location_activity.class},
                {"StreetView", "Seven Wonders", seven_wonders.class},
                {"StreetView", "Famous Places", famouss_places.class},
                {"StreetView", "Voice Street View", voice_street_view_activity.class},
                {"StreetView", "Street View", steet_view_activity.class},
        };
        // Each card is checked with tab, card, back, and back must land on MainActivity again
        // before the next row starts.
        for (Object[] card : cards) {
            app.tap((String) card[0]);
            app.tap((String) card[1]);
            // The card title is the assertion message, so a failure names the card.
            assertEquals(card[1].toString(), card[2], app.top().getClass());
            app.back();
            assertTrue(app.top() instanceof MainActivity);
        }
    }

    @Test
    public void shareCardSendsTheLocationTextTheTabShows() {
        // The fix and a matching place are set before launch so the share card can reverse-geocode
        // them.
        app.location(48.8584, 2.2945);
        FakeGeocoder.add("Avenue Anatole France", "Paris", "Ile-de-France", "France", 48.8584, 2.2945);
        app.grantLocation();
        home();
        app.tap("Location");
        app.tap("Share My Location");
        Intent shared = lastOpened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(shared);
        // add() sets no postal code, so it reads null and string concatenation prints the word
        // null.
        assertEquals("street: Avenue Anatole France\nCity: Paris\nState: Ile-de-France\nCountry: France\nPostal Code: null",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("looked up off the main thread", 0, FakeGeocoder.onMainThread);

        // From now on every lookup throws IOException, so the relaunched share card falls back to
        // latitude and longitude joined by a comma.
        FakeGeocoder.offline = true;
        app.launch();
        app.tap("Location");
        app.tap("Share My Location");
        shared = lastOpened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("without network the coordinates", "48.8584,2.2945", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
