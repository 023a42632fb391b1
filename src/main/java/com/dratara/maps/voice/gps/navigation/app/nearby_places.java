/*
 * Shows a grid of place-category cards under four banner ads, and on a tap hands a fixed search
 * phrase to Google Maps so it lists matching places. onCreate inflates the layout, starts the
 * Mobile Ads SDK, loads the banners, then looks up each card and registers the activity itself as
 * the one click listener. onClick maps the tapped view's id to a phrase and passes it to
 * openGoogleMaps, which builds a geo: query intent bound to the Maps package. Cards must be wired
 * in onCreate before taps can arrive, and a card whose id has no branch in onClick does nothing
 * when tapped.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Acts as its own OnClickListener, so a single onClick serves every card and tells them apart only
 * by view id, never by which field holds the view.
 */
public class nearby_places extends AppCompatActivity implements View.OnClickListener {
    /**
     * These references are only used to attach the listener in onCreate; onClick compares ids and
     * never reads the fields, so renaming a field changes nothing at runtime.
     */
    private CardView hardware_store ,museum ,park ,movie_theater ,lodging ,laundry ,shopping_mall ,amusement_park ,airport ,post_office ,church ,court ,convenience ,night_club ,pharmacy ,zoo ,beauty_salon ,gym ,bus_stand ,car_wash ,library ,petstore ,jewelry ,bank ,coffee ,bar ,stadium ,atms ,parking ,train_station ,subway_station , bakery ,taxi_stand , book_store,art , hospital , restaurant, hindu_temple ,hair_care;
    private CardView mosque, police, department_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_places);
        // Initializes the ads SDK with the app id from the string resources; it runs before any
        // loadAd call below.
        MobileAds.initialize(this,getResources().getString(R.string.appid));

        // findViewById returns null when an id is not in R.layout.nearby_places, so a banner
        // removed from the layout makes the matching loadAd call throw a NullPointerException.
        AdView nearby_place = findViewById(R.id.adView_neaby_places);
        AdView nearby_place1 = findViewById(R.id.adView_neaby_places1);
        AdView nearby_place2 = findViewById(R.id.adView_neaby_places2);
        AdView nearby_place3 = findViewById(R.id.adView_neaby_places3);

        // One AdRequest is built once and reused for all four banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        nearby_place.loadAd(adRequest);
        nearby_place1.loadAd(adRequest);
        nearby_place2.loadAd(adRequest);
        nearby_place3.loadAd(adRequest);

        // Each card gets the same listener. Adding a card needs both a lookup here and a matching
        // id branch in onClick; with only the lookup, taps on it are ignored.
        airport = findViewById(R.id.airport_card_view);
        airport.setOnClickListener(this);

        amusement_park = findViewById(R.id.amusement_park_card_view);
        amusement_park.setOnClickListener(this);

        art = findViewById(R.id.art_nearby_card_view);
        art.setOnClickListener(this);

        atms = findViewById(R.id.atms_card_view);
        atms.setOnClickListener(this);

        bakery = findViewById(R.id.bakery_card_view);
        bakery.setOnClickListener(this);

        bank = findViewById(R.id.bank_card_view);
        bank.setOnClickListener(this);

        bar = findViewById(R.id.bar_card_view);
        bar.setOnClickListener(this);

        beauty_salon = findViewById(R.id.beauty_salon_card_view);
        beauty_salon.setOnClickListener(this);

        // This id has no _card_view suffix, and onClick must test the same R.id.book_store_view
        // for the tap to reach Maps.
        book_store = findViewById(R.id.book_store_view);
        book_store.setOnClickListener(this);

        bus_stand = findViewById(R.id.bus_stand_card_view);
        bus_stand.setOnClickListener(this);

        church = findViewById(R.id.church_card_view);
        church.setOnClickListener(this);

        coffee = findViewById(R.id.coffee_card_view);
        coffee.setOnClickListener(this);

        convenience = findViewById(R.id.convenience_card_view);
        convenience.setOnClickListener(this);

        court = findViewById(R.id.court_card_view);
        court.setOnClickListener(this);

        department_store = findViewById(R.id.department_store_card_view);
        department_store.setOnClickListener(this);

        gym = findViewById(R.id.gym_card_view);
        gym.setOnClickListener(this);

        hair_care = findViewById(R.id.hair_care_card_view);
        hair_care.setOnClickListener(this);

        // The hardware_store field is bound to R.id.hardware_work_card_view, and that is the id
        // onClick maps to "hardware store".
        hardware_store = findViewById(R.id.hardware_work_card_view);
        hardware_store.setOnClickListener(this);


        hindu_temple = findViewById(R.id.hindu_temple_card_view);
        hindu_temple.setOnClickListener(this);

        hospital = findViewById(R.id.hospital_card_view);
        hospital.setOnClickListener(this);

        jewelry = findViewById(R.id.jewelry_card_view);
        jewelry.setOnClickListener(this);
        laundry = findViewById(R.id.laundry_card_view);
        laundry.setOnClickListener(this);

        library = findViewById(R.id.library_card_view);
        library.setOnClickListener(this);

        lodging = findViewById(R.id.lodging_card_view);
        lodging.setOnClickListener(this);

        mosque = findViewById(R.id.mosque_card_view);
        mosque.setOnClickListener(this);

        movie_theater = findViewById(R.id.movie_theater_card_view);
        movie_theater.setOnClickListener(this);

        museum = findViewById(R.id.museum_card_view);
        museum.setOnClickListener(this);

        night_club = findViewById(R.id.night_club_card_view);
        night_club.setOnClickListener(this);

        park = findViewById(R.id.park_card_view);
        park.setOnClickListener(this);

        parking = findViewById(R.id.parking_card_view);
        parking.setOnClickListener(this);

        petstore = findViewById(R.id.pet_store_card_view);
        petstore.setOnClickListener(this);

        // The id is spelled pharmecy here and in onClick; both places must keep the same spelling
        // or the card stops responding.
        pharmacy = findViewById(R.id.pharmecy_card_view);
        pharmacy.setOnClickListener(this);

        police = findViewById(R.id.police_card_view);
        police.setOnClickListener(this);

        post_office = findViewById(R.id.post_office_card_view);
        post_office.setOnClickListener(this);

        restaurant = findViewById(R.id.restaurant_card_view);
        restaurant.setOnClickListener(this);

        shopping_mall = findViewById(R.id.shopping_mall_card_view);
        shopping_mall.setOnClickListener(this);

        stadium = findViewById(R.id.stadium_card_view);
        stadium.setOnClickListener(this);

        subway_station = findViewById(R.id.subway_station_card_view);
        subway_station.setOnClickListener(this);

        taxi_stand = findViewById(R.id.taxi_stand_card_view);
        taxi_stand.setOnClickListener(this);

        train_station = findViewById(R.id.train_station_card_view);
        train_station.setOnClickListener(this);

        zoo = findViewById(R.id.zoo_card_view);
        zoo.setOnClickListener(this);

        car_wash = findViewById(R.id.car_wash_card_view);
        car_wash.setOnClickListener(this);


    }

    /**
     * Asks PackageManager for the Maps package's ApplicationInfo: if that call returns, the result
     * is true, and a NameNotFoundException gives false. The info object itself is discarded.
     */
    public boolean isGoogleMapsInstalled() {
        boolean appInstalled = false;
        try {
            android.content.pm.ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Puts the phrase into a geo URI with coordinates 0,0 and the phrase as the q parameter; for
     * example "amusement park" becomes geo:0,0?q=amusement park. The 0,0 pair carries no real
     * location, so the search is driven by the q term.
     */
    void openGoogleMaps(String destination) {
        try {
            Uri destinationUri = Uri.parse("geo:0,0?q=" + destination);
            Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW, destinationUri);
            // Binding the intent to the Maps package means no chooser and no other map app is
            // offered. If Maps cannot handle it, startActivity throws ActivityNotFoundException,
            // which is caught below.
            mapsIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapsIntent);

        } catch (ActivityNotFoundException ex) {
            // The stack trace is logged and the R.string.error toast is shown, and the user stays
            // on this screen with the cards still usable.
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Branches are tested in order, and each compares against a different card id, so at most one
     * openGoogleMaps call runs per tap. An id that matches no branch falls through with no action.
     */
    @Override
    public void onClick(View v) {
        // Picks the search term from the tapped card's id. The term need not match the card or field name.
        if (v.getId() == R.id.airport_card_view) {
            openGoogleMaps("airport");
        } else if (v.getId() == R.id.amusement_park_card_view) {
            openGoogleMaps("amusement park");
        } else if (v.getId() == R.id.art_nearby_card_view) {
            openGoogleMaps("art");
        } else if (v.getId() == R.id.atms_card_view) {
            // The atms card sends the singular "atm" as its search term.
            openGoogleMaps("atm");
        } else if (v.getId() == R.id.bakery_card_view) {
            openGoogleMaps("bakery");
        } else if (v.getId() == R.id.bank_card_view) {
            openGoogleMaps("bank");
        } else if (v.getId() == R.id.bar_card_view) {
            openGoogleMaps("bar");
        } else if (v.getId() == R.id.beauty_salon_card_view) {
            openGoogleMaps("beauty salon");
        } else if (v.getId() == R.id.book_store_view) {
            openGoogleMaps("book store");
        } else if (v.getId() == R.id.bus_stand_card_view) {
            openGoogleMaps("bus stand");
        } else if (v.getId() == R.id.church_card_view) {
            openGoogleMaps("church");
        } else if (v.getId() == R.id.coffee_card_view) {
            openGoogleMaps("coffee");
        } else if (v.getId() == R.id.convenience_card_view) {
            openGoogleMaps("convenience");
        } else if (v.getId() == R.id.court_card_view) {
            openGoogleMaps("court");
        } else if (v.getId() == R.id.department_store_card_view) {
            openGoogleMaps("department store");
        } else if (v.getId() == R.id.gym_card_view) {
            openGoogleMaps("gym");
        } else if (v.getId() == R.id.hair_care_card_view) {
            openGoogleMaps("hair care");
        } else if (v.getId() == R.id.hardware_work_card_view) {
            openGoogleMaps("hardware store");
        } else if (v.getId() == R.id.hindu_temple_card_view) {
            openGoogleMaps("hindu temple");
        } else if (v.getId() == R.id.hospital_card_view) {
            openGoogleMaps("hospital");
        } else if (v.getId() == R.id.jewelry_card_view) {
            openGoogleMaps("jewelry");
        } else if (v.getId() == R.id.laundry_card_view) {
            openGoogleMaps("laundry");
        } else if (v.getId() == R.id.library_card_view) {
            openGoogleMaps("library");
        } else if (v.getId() == R.id.lodging_card_view) {
            openGoogleMaps("lodging");
        } else if (v.getId() == R.id.mosque_card_view) {
            openGoogleMaps("mosque");
        } else if (v.getId() == R.id.movie_theater_card_view) {
            openGoogleMaps("movie theater");
        } else if (v.getId() == R.id.museum_card_view) {
            openGoogleMaps("museum");
        } else if (v.getId() == R.id.night_club_card_view) {
            openGoogleMaps("night club");
        } else if (v.getId() == R.id.park_card_view) {
            openGoogleMaps("park");
        } else if (v.getId() == R.id.parking_card_view) {
            openGoogleMaps("parking");
        } else if (v.getId() == R.id.pet_store_card_view) {
            openGoogleMaps("pet store");
        } else if (v.getId() == R.id.pharmecy_card_view) {
            openGoogleMaps("pharmacy");
        } else if (v.getId() == R.id.police_card_view) {
            openGoogleMaps("police station");
        } else if (v.getId() == R.id.post_office_card_view) {
            openGoogleMaps("post office");
        } else if (v.getId() == R.id.restaurant_card_view) {
            openGoogleMaps("restaurant");
        } else if (v.getId() == R.id.shopping_mall_card_view) {
            openGoogleMaps("shopping mall");
        } else if (v.getId() == R.id.stadium_card_view) {
            openGoogleMaps("stadium");
        } else if (v.getId() == R.id.subway_station_card_view) {
            openGoogleMaps("subway station");
        } else if (v.getId() == R.id.taxi_stand_card_view) {
            openGoogleMaps("taxi stand");
        } else if (v.getId() == R.id.train_station_card_view) {
            openGoogleMaps("train station");
        } else if (v.getId() == R.id.zoo_card_view) {
            openGoogleMaps("zoo");
        } else if (v.getId() == R.id.car_wash_card_view) {
            openGoogleMaps("car wash");
        }
    }
}
