/*
 * Builds the navigation tab: it loads a banner ad into its layout and registers itself as the
 * click listener on six cards. Each tap posts an AddEvent with a fixed string tag on the default
 * EventBus, and whatever subscribes there decides what that tag opens.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;

public class navigation_fragment extends Fragment implements View.OnClickListener {
    private CardView nearby_places, voice_navigation, route_finder, traffic_jam, live_map, speedometer;
    ActivityType activityType;
    FrameLayout frameLayout;
    private UnifiedNativeAd nativeAd;


    @Override
    public void onClick(View v) {
        // Switch on the tapped view's id; an id not listed falls through and posts nothing.
        switch (v.getId()) {
            case R.id.speedometer_card_view:
                EventBus.getDefault().post(new AddEvent("speedometer"));
                break;

            case R.id.nearby_places_card_view:
                EventBus.getDefault().post(new AddEvent("nearbyplaces"));
                break;
            case R.id.voice_navigation_card_view:
                // Tags are plain strings, so the receiver gets this exact spelling and case,
                // capital V included.
                EventBus.getDefault().post(new AddEvent("Voicenavigation"));
                break;
            case R.id.route_finder_card_view:
                EventBus.getDefault().post(new AddEvent("route_finder"));
                break;

            case R.id.traffic_jam_card_view:
                EventBus.getDefault().post(new AddEvent("trafficjam"));
                break;

            case R.id.live_map_card_view:
                EventBus.getDefault().post(new AddEvent("livemap"));
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation, container, false);

        AdView adView = root.findViewById(R.id.adView_navigation_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent before the cards are wired, as soon as the view is inflated.
        adView.loadAd(adRequest);

        frameLayout = root.findViewById(R.id.native_add_nav_adplaceholder);

        // Each card found below must exist in fragment_navigation, or setOnClickListener throws
        // NullPointerException.
        speedometer = root.findViewById(R.id.speedometer_card_view);
        speedometer.setOnClickListener(this);

        nearby_places = root.findViewById(R.id.nearby_places_card_view);
        nearby_places.setOnClickListener(this);

        voice_navigation = root.findViewById(R.id.voice_navigation_card_view);
        voice_navigation.setOnClickListener(this);

        route_finder = root.findViewById(R.id.route_finder_card_view);
        route_finder.setOnClickListener(this);

        traffic_jam = root.findViewById(R.id.traffic_jam_card_view);
        traffic_jam.setOnClickListener(this);

        live_map = root.findViewById(R.id.live_map_card_view);
        live_map.setOnClickListener(this);

        return root;
    }


    public enum ActivityType {
        speed,
        near,
        voice_nav,
        live_map
    }
}
