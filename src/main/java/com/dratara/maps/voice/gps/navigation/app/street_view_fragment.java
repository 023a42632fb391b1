/*
 * Fragment that shows a banner ad and four cards. Each tap becomes an AddEvent carrying a fixed
 * key string, posted to the default EventBus, so a registered subscriber decides what to open.
 * onCreateView inflates the layout, loads the ad and wires the cards with the fragment as
 * listener.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;

public class street_view_fragment extends Fragment implements View.OnClickListener{
   private CardView seven_wonders,famous_place,voice_street_view,street_view;
    ActivityType activityType;
    private UnifiedNativeAd nativeAd;

    public enum ActivityType{
        seven , famous , voice_street,street_view
    }


    @Override
    public void onClick(View view) {
         // These are separate ifs rather than an else-if chain, but a view has one id, so each tap
         // posts at most one event. Subscribers must match the keys exactly as spelled; only
         // "seven_wonders" has an underscore.
         if(view.getId() ==  R.id.seven_wonder_card_view) {
            EventBus.getDefault().post(new AddEvent("seven_wonders"));
        }
        if(view.getId() ==  R.id.famous_places_card_view) {
            EventBus.getDefault().post(new AddEvent("famousplaces"));

        }
        if(view.getId() ==  R.id.voice_street_card_view) {
            EventBus.getDefault().post(new AddEvent("voicestreetview"));
        }
        if(view.getId() ==  R.id.street_view_card_view) {
            EventBus.getDefault().post(new AddEvent("streetview"));
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.street_view_fragment, container, false);

        AdView adView = view.findViewById(R.id.adView_street_view_fragment);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Lookups go through the freshly inflated view, because getView() is not set until
        // onCreateView returns.
        seven_wonders = view.findViewById(R.id.seven_wonder_card_view);
        seven_wonders.setOnClickListener(this);

        famous_place = view.findViewById(R.id.famous_places_card_view);
        famous_place.setOnClickListener(this);

        voice_street_view = view.findViewById(R.id.voice_street_card_view);
        voice_street_view.setOnClickListener(this);

        street_view = view.findViewById(R.id.street_view_card_view);
        street_view.setOnClickListener(this);


        return view;
    }

}
