/*
 * Builds the location tab: it loads a banner ad, shows the device's last known location as a
 * geocoded address in txtLocation, and turns taps on six cards into AddEvent posts on the default
 * EventBus. The address is looked up only when a location permission is already held; otherwise
 * the permission dialog is requested from the host activity and the text view keeps its layout
 * text. The lookup runs in three stages: the fused client's success callback on the main thread, a
 * worker thread for the blocking Geocoder call, and a runnable posted back to txtLocation to set
 * the text. The share card reads whatever txtLocation holds at tap time.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class location_fragment extends Fragment implements View.OnClickListener
{
    /**
     * Request code passed with the permission dialog; my_location_activity uses the same value, 2.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    private TextView txtLocation;
    private CardView my_location, voice_location_search, latlong, address_finder, favourite_location, share;
    ActivityType activityType;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Last coordinates seen by the worker thread, written there and read by the posted runnable to
     * build the fallback "lat,lng" text; both stay 0.0 until a location arrives.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    private UnifiedNativeAd nativeAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_location_fragment, container, false);

        AdView adView = root.findViewById(R.id.adView_location_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request goes out before any location work, so the ad loads even when
        // permission is missing.
        adView.loadAd(adRequest);
        txtLocation = root.findViewById(R.id.location_text_view);

        share=root.findViewById(R.id.share_my_location_card_view);
        share.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws NullPointerException at once if the fragment is not attached
            // to an activity when its view is created.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient
                    (Objects.requireNonNull(getActivity()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog is shown only when both fine and coarse access are denied; holding either
            // one, for example coarse alone, goes straight to the lookup.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The request is made on the host activity, so the answer goes to that activity's
                // onRequestPermissionsResult, not to this fragment.
                ActivityCompat.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                // Passing the activity makes the listener activity-scoped, so the Tasks API drops
                // it when the activity stops and a later success is not delivered.
                fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // no last known location available
                        if (location == null) {
                            return;
                        }

                        // Built on the main thread and captured by the worker; the default locale
                        // sets the language of the returned address parts.
                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        // getFromLocation can wait on the network, so it runs on its own
                        // thread and the text is set back on the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                List<Address> addresses = null;
                                try {
                                    // maxResults 1 means the list holds at most one address, which
                                    // is why only index 0 is read later. Any exception, such as an
                                    // IOException when the geocoding service cannot be reached,
                                    // leaves addresses null.
                                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                } catch (Exception e) {
                                    Log.e("", "Error in getting address for the location");
                                }
                                // Coordinates are stored after any lookup, so a failed one still shows
                                // them.
                                wayLatitude = location.getLatitude();
                                wayLongitude = location.getLongitude();

                                // addresses is reassigned above, so it is not effectively final
                                // and cannot be captured by the inner runnable; this final copy
                                // carries the result across.
                                final List<Address> found = addresses;
                                // post queues the runnable on the UI thread, the only thread
                                // allowed to change the view.
                                txtLocation.post(new Runnable() {
                                    public void run() {
                                        if (found == null || found.size() == 0) {
                                            // Fallback when the lookup threw or found nothing: the
                                            // two doubles are joined with a comma, so 12.5 and
                                            // -3.25 give "12.5,-3.25".
                                            txtLocation.setText(wayLatitude + "," + wayLongitude);
                                        } else {
                                            Address address = found.get(0);
                                            // Five labelled lines, each ending in a newline;
                                            // string concatenation prints any part the Geocoder
                                            // left null as the word null.
                                            StringBuffer stringBuffer = new StringBuffer();

                                            stringBuffer.append("street: " + address.getThoroughfare()).append("\n");
                                            stringBuffer.append("City: " + address.getLocality()).append("\n");
                                            stringBuffer.append("State: " + address.getAdminArea()).append("\n");
                                            stringBuffer.append("Country: " + address.getCountryName()).append("\n");
                                            stringBuffer.append("Postal Code: " + address.getPostalCode()).append("\n");

                                            txtLocation.setText(stringBuffer.toString());
                                        }
                                    }
                                });
                            }
                        }).start();


                    }
                });
            }
        } else {
            // Branch for releases below M, where location permissions come with install, so no
            // runtime check is made before the same lookup.
            fusedLocationClient.getLastLocation().addOnSuccessListener(Objects.requireNonNull(getActivity()), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // no last known location available
                    if (location == null) {
                        return;
                    }

                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    // getFromLocation can wait on the network, so it runs on its own
                    // thread and the text is set back on the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            List<Address> addresses = null;
                            try {
                                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (Exception e) {
                                Log.e("", "Error in getting address for the location");
                            }
                            wayLatitude = location.getLatitude();
                            wayLongitude = location.getLongitude();

                            final List<Address> found = addresses;
                            txtLocation.post(new Runnable() {
                                public void run() {
                                    if (found == null || found.size() == 0) {
                                        txtLocation.setText(wayLatitude + "," + wayLongitude);
                                    } else {
                                        Address address = found.get(0);
                                        StringBuffer stringBuffer = new StringBuffer();

                                        stringBuffer.append("street: " + address.getThoroughfare()).append("\n");
                                        stringBuffer.append("City: " + address.getLocality()).append("\n");
                                        stringBuffer.append("State: " + address.getAdminArea()).append("\n");
                                        stringBuffer.append("Country: " + address.getCountryName()).append("\n");
                                        stringBuffer.append("Postal Code: " + address.getPostalCode()).append("\n");

                                        txtLocation.setText(stringBuffer.toString());
                                    }
                                }
                            });
                        }
                    }).start();

                }
            });
        }

        // Each card looked up here must exist in fragment_location_fragment, or setOnClickListener
        // throws NullPointerException.
        my_location = root.findViewById(R.id.my_location_card_view);
        my_location.setOnClickListener(this);

        voice_location_search = root.findViewById(R.id.voice_location_search_card_view);
        voice_location_search.setOnClickListener(this);

        latlong = root.findViewById(R.id.latlong_card_view);
        latlong.setOnClickListener(this);

        address_finder = root.findViewById(R.id.address_finders_card_view);
        address_finder.setOnClickListener(this);

        favourite_location = root.findViewById(R.id.favourt_location_card_view);
        favourite_location.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id, and each card's id maps to one fixed string tag; an id not
        // listed posts nothing.
        switch (v.getId()) {

            case R.id.share_my_location_card_view:

                // The share event carries the text shown at tap time, trimmed, so the newline
                // after the postal code line is dropped; before the lookup finishes it carries
                // whatever text the view started with.
                AddEvent addEventl = new AddEvent("sharelocation");
                addEventl.setLocation(txtLocation.getText().toString().trim());
                EventBus.getDefault().post(addEventl);
                break;

            case R.id.my_location_card_view:
                EventBus.getDefault().post(new AddEvent("MyLocation"));
                break;
            case R.id.voice_location_search_card_view:
                EventBus.getDefault().post(new AddEvent("voicelocationsearch"));
                break;
            case R.id.latlong_card_view:
                EventBus.getDefault().post(new AddEvent("latlng"));
                break;
            case R.id.address_finders_card_view:
                EventBus.getDefault().post(new AddEvent("addressfinder"));
                break;
            case R.id.favourt_location_card_view:
                EventBus.getDefault().post(new AddEvent("favouritelocation"));
                break;



        }
    }
    public enum ActivityType {
        my_loc,
        voice_loc,
        latlong_activity,
        addrss_finder,
        favourite_loc,
    }
}
