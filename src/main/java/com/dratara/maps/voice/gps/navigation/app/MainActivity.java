/*
 * Runs the app's home screen: a three-tab pager whose selected tab also swaps a full-screen
 * background image, a header line showing the city, region and country of the last known position,
 * and a router that opens feature screens in response to events posted on EventBus. A feature
 * request arrives in onMessageEvent. If an interstitial ad is loaded, the ad is shown and the
 * saved mode is routed when it closes; otherwise the screen opens at once and a new ad is
 * requested. onCreate also shows the privacy dialog until it is accepted, seeds a saved list on
 * first launch, and asks for location permission; onRequestPermissionsResult repeats the address
 * lookup once access is granted. Events reach this screen only between onStart and onStop, and the
 * provider-change receiver is registered only between onResume and onPause.
 */
package com.dratara.maps.voice.gps.navigation.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fly.speedmeter.grub.SpeedoMeterMainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ad listener and the event handler share the mode and locationstring fields. Both must be set
 * before an ad is shown, because the close callback reads them later to decide which screen to
 * open.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "my_location_activity";
    private FusedLocationProviderClient fusedLocationClient;


    /**
     * Request code sent with the location permission request made in onCreate.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;
    /**
     * Name of the private preferences file that holds the first-run and privacy flags and the list
     * saved through PreferenceClass.
     */
    private static final String PREFERENCE_NAME = "Favourite";
    public static Button location, navigation, streetView;
    private PagerAdapter mPagerAdapter;
    /**
     * Coordinates of the last position that was geocoded. They are written from the background
     * geocoding thread, and only when the lookup returned a list, so both stay 0.0 until one
     * lookup succeeds.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    SharedPreferences prefs;
    ArrayList<String> save_value;
    /**
     * Header text that shows the geocoded city line, or SEARCHING LOCATION while no usable address
     * is known.
     */
    private TextView mcity;
    boolean isRunning = false;
    private long UPDATE_INTERVAL = 2 * 1000;  /* 2 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    TabLayout tabLayout;
    Thread thread;

    /**
     * Full-screen image behind the tabs; changeNavigation, changeLocation and changeStreetView all
     * load into it.
     */
    ImageView mainLayoutRl;
    /**
     * Interstitial ad that is kept loaded in advance. Its close callback is what opens a feature
     * screen when an ad was shown first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * mode holds the last requested screen so that onAdClosed can route after the ad.
     * locationstring holds the text to share and is set only for the sharelocation mode.
     */
    String mode,locationstring;
    Handler admobHandler;
    @SuppressLint("StaticFieldLeak")
    private static MainActivity instance;

    public static MainActivity getInstance() {

        return instance;
    }

    boolean isElapsed3MinAdmob = true;
    /**
     * Count of reload attempts after an ad fails to load, capped by MAX_RETRY. Nothing in this
     * class sets it back to zero, so at most three retries follow failures over one activity
     * instance.
     */
    int CURRENT_RETRY_COUNTER = 0;
    int MAX_RETRY = 3;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    changeNavigation();
                    break;
                case 1:
                    changeLocation();
                    break;
                case 2:
                    changeStreetView();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        admobHandler = new Handler();
        mainLayoutRl = findViewById(R.id.mainLayout);

        // The background starts as the navigation image because the pager opens on tab 0.
        changeNavigation();

        // The interstitial is created and its first load started here, before any event can
        // arrive, so onMessageEvent can test isLoaded on it.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersitial_id));
        requestNewInterstatial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new load starts as soon as an ad closes so the next feature request may find
                // one ready. The switch then opens the screen that onMessageEvent saved in mode.
                requestNewInterstatial();

                // This table must list the same modes as the one in onMessageEvent: a mode missing
                // here would show the ad and then open nothing. For sharelocation the text comes
                // from the saved locationstring, because the event itself is no longer at hand.
                switch (mode) {
                    case "speedometer":
                        Intent speedometer_intent = new Intent(MainActivity.this, SpeedoMeterMainActivity.class);
                        startActivity(speedometer_intent);
                        break;
                    case "Voicenavigation":
                        Intent voice_navigation_intent = new Intent(MainActivity.this, voice_navigation_activity.class);
                        startActivity(voice_navigation_intent);
                        break;
                    case "nearbyplaces":
                        Intent nearby_intent = new Intent(MainActivity.this, nearby_places.class);
                        startActivity(nearby_intent);
                        break;
                    case "trafficjam":
                        Intent trafficjam_intent = new Intent(MainActivity.this, traffic_jam_main_activity.class);
                        startActivity(trafficjam_intent);
                        break;
                    case "route_finder":
                        Intent route_intent = new Intent(MainActivity.this, route_finder_activity.class);
                        startActivity(route_intent);
                        break;
                    case "MyLocation":
                        Intent mylocation_intent = new Intent(MainActivity.this, my_location_activity.class);
                        startActivity(mylocation_intent);
                        break;
                    case "livemap":
                        Intent livemap_intent = new Intent(MainActivity.this, live_map_activity.class);
                        startActivity(livemap_intent);
                        break;
                    case "sharelocation":
                        invokesharing(locationstring);
                        break;
                    case "voicelocationsearch":
                        Intent voice_location_search_intent = new Intent(MainActivity.this, voice_location_search_activity.class);
                        startActivity(voice_location_search_intent);
                        break;
                    case "voicestreetview":
                        Intent voice_streetview_intent = new Intent(MainActivity.this, voice_street_view_activity.class);
                        startActivity(voice_streetview_intent);
                        break;
                    case "addressfinder":
                        Intent addressfinder_intent = new Intent(MainActivity.this, address_finder_main_activity.class);
                        startActivity(addressfinder_intent);
                        break;
                    case "favouritelocation":
                        Intent favlocation_intent = new Intent(MainActivity.this, favourite_location_activity.class);
                        startActivity(favlocation_intent);
                        break;
                    case "latlng":
                        Intent latlng_intent = new Intent(MainActivity.this, latlong_activity.class);
                        startActivity(latlng_intent);
                        break;
                    case "streetview":
                        Intent streetview_intent = new Intent(MainActivity.this, steet_view_activity.class);
                        startActivity(streetview_intent);
                        break;
                    case "seven_wonders":
                        Intent wonders_intent = new Intent(MainActivity.this, seven_wonders.class);
                        startActivity(wonders_intent);
                        break;
                    case "famousplaces":
                        Intent famousplaces_intent = new Intent(MainActivity.this, famouss_places.class);
                        startActivity(famousplaces_intent);
                        break;
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Example: a first failure raises the counter from 0 to 1 and loads again. After
                // the third failure the counter is 3, which is not below MAX_RETRY, so further
                // failures start no new load from here.
                if (CURRENT_RETRY_COUNTER < MAX_RETRY){
                    CURRENT_RETRY_COUNTER++;
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

            }
        });

        // Flags and the saved list are read from and written to this one private file.
        prefs = getBaseContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);


        // On the first launch isfirsttime is absent, so it defaults to true; it is flipped to
        // false and showprivacy is set to true before the dialog opens. Later launches show the
        // dialog again for as long as showprivacy stays true, which lasts until the user agrees
        // with the box ticked. Example: a user who taps disagree on launch one still has
        // showprivacy true, so launch two shows the dialog again.
        boolean firstrun = prefs.getBoolean("isfirsttime", true);
        if (firstrun) {
            // commit writes synchronously, so both flags are stored before the dialog appears.
            prefs.edit()
                    .putBoolean("isfirsttime", false)
                    .commit();
            prefs.edit()
                    .putBoolean("showprivacy", true)
                    .commit();
            showPrivacyDialog();
        } else {

            if (prefs.getBoolean("showprivacy", true)) {
                showPrivacyDialog();
            }

        }

        // A separate firstrun flag makes PreferenceClass.saveArray write an empty list exactly
        // once, on the first launch; later launches skip this block.
        boolean first = prefs.getBoolean("firstrun", true);
        if (first) {
            save_value = new ArrayList<>();
            PreferenceClass.saveArray(prefs, save_value);
            prefs.edit()
                    .putBoolean("firstrun", false)
                    .commit();
        }


        // Builds the tabs and the pager. From here on, selecting a tab also changes the background
        // image.
        initialisePaging();
        location = findViewById(R.id.btn_location);

        navigation = findViewById(R.id.btn_navigation);
        streetView = findViewById(R.id.btn_street_view);
        mcity = findViewById(R.id.city_textview);
        // The header is kept to one line and marked selected; with marquee ellipsizing set in the
        // layout, selection is what lets long text scroll.
        mcity.setMaxLines(1);
        mcity.setSelected(true);
        // A provider whose check throws is treated as off. The dialog appears only when both GPS
        // and network are off; its positive button opens the system location settings, and Cancel
        // just closes it.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.gps_network_not_enabled)
                    .setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    }).setNegativeButton(R.string.Cancel, null).show();
        }
        // This client serves the last-position lookup here and in onRequestPermissionsResult,
        // which relies on this field already being set.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // From Android 6.0 permissions are granted at run time. Either fine or coarse access must
        // already be held; otherwise both are requested and the lookup waits for
        // onRequestPermissionsResult. Before 6.0 the grant comes at install, so the else branch
        // asks for the position directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // The same three-step flow appears here, in the pre-6.0 branch and in
                // onRequestPermissionsResult: get the last position, geocode it off the main
                // thread, then write the header on the main thread. A change to one copy should be
                // made to all three.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location == null) {
                                    mcity.setText("SEARCHING LOCATION");
                                    return;
                                }
                                // getFromLocation can wait on the network, so it runs on its own
                                // thread and the text is set back on the main thread.
                                new Thread(new Runnable() {
                                    public void run() {
                                        List<Address> addresses = null;
                                        Geocoder geocoder = new Geocoder(
                                                MainActivity.this, Locale.getDefault());

                                        try {
                                            // Asks for at most one address. Any exception leaves
                                            // addresses null, which the UI step shows as SEARCHING
                                            // LOCATION.
                                            addresses = geocoder.getFromLocation(
                                                    location.getLatitude(),
                                                    location.getLongitude(),
                                                    1);
                                        } catch (Exception ioException) {
                                            Log.e("", "Error in getting address for the location");
                                        }
                                        // The coordinates are kept whenever the geocoder answered,
                                        // even with an empty list.
                                        if (addresses != null) {
                                            wayLatitude = location.getLatitude();
                                            wayLongitude = location.getLongitude();
                                        }
                                        // Copied into a final local so the UI-thread Runnable can
                                        // capture it; addresses itself is reassigned and so cannot
                                        // be captured.
                                        final List<Address> found = addresses;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // A failed lookup (null) and an empty result both
                                                // leave the placeholder text.
                                                if (found == null || found.size() == 0) {
                                                    mcity.setText("SEARCHING LOCATION");
                                                } else {

                                                    Address address = found.get(0);
                                                    StringBuffer addressText = new StringBuffer();
                                                    // Joins locality, admin area and country with commas
                                                    // and a trailing newline; for example, a result in
                                                    // Paris gives Paris,Ile-de-France,France. A part the
                                                    // geocoder leaves null is appended by StringBuffer
                                                    // as the word null.
                                                    addressText.append(address.getLocality()).append(",");
                                                    addressText.append(address.getAdminArea()).append(",");
                                                    addressText.append(address.getCountryName()).append("\n");
                                                    mcity.setText(addressText.toString());
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });

            } else {

                // The answer comes back asynchronously in onRequestPermissionsResult. Until then
                // nothing in this method sets the header text.
                ActivityCompat
                        .requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                LOCATION_PERMISSION_REQUEST_CODE);
            }

        } else {

            // Pre-6.0 branch: no run-time check is made, and the lookup flow matches the one
            // above.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location == null) {
                                mcity.setText("SEARCHING LOCATION");
                                return;
                            }
                            // getFromLocation can wait on the network, so it runs on its own
                            // thread and the text is set back on the main thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    List<Address> addresses = null;
                                    Geocoder geocoder = new Geocoder(
                                            MainActivity.this, Locale.getDefault());

                                    try {
                                        addresses = geocoder.getFromLocation(
                                                location.getLatitude(),
                                                location.getLongitude(),
                                                1);
                                    } catch (Exception ioException) {
                                        Log.e("", "Error in getting address for the location");
                                    }
                                    if (addresses != null) {
                                        wayLatitude = location.getLatitude();
                                        wayLongitude = location.getLongitude();
                                    }
                                    final List<Address> found = addresses;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (found == null || found.size() == 0) {
                                                mcity.setText("SEARCHING LOCATION");
                                            } else {

                                                Address address = found.get(0);
                                                StringBuffer addressText = new StringBuffer();
                                                addressText.append(address.getLocality()).append(",");
                                                addressText.append(address.getAdminArea()).append(",");
                                                addressText.append(address.getCountryName()).append("\n");
                                                mcity.setText(addressText.toString());
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
        }


    }

    /**
     * Fragments are added in the order navigation, location, street view, and the tabs in the same
     * order. One tab position (0, 1 or 2) indexes both the pager page and the background switch,
     * so all three lists must stay aligned.
     */
    private void initialisePaging() {
        List<Fragment> fragments = new Vector<>();
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View view = mInflater.inflate(R.layout.navigation_icon, null, false);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        new BitmapDrawable(getResources(), bitmap);
        fragments.add(Fragment.instantiate(this, navigation_fragment.class.getName()));
        fragments.add(Fragment.instantiate(this, location_fragment.class.getName()));
        fragments.add(Fragment.instantiate(this, street_view_fragment.class.getName()));

        tabLayout = findViewById(R.id.tab_layout);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.green));
        tabLayout.setTabTextColors(Color.WHITE, ContextCompat.getColor(this, R.color.green));
        tabLayout.addTab(tabLayout.newTab().setText("Navigation"));
        tabLayout.addTab(tabLayout.newTab().setText("Location"));
        tabLayout.addTab(tabLayout.newTab().setText("StreetView"));


        final ViewPager viewPager = findViewById(R.id.viewpager);
        // PagerAdapte is given the fragment list and the tab count, which is three here.
        mPagerAdapter =
                new PagerAdapte(
                        super.getSupportFragmentManager(), fragments, tabLayout.getTabCount());
        viewPager.setAdapter(mPagerAdapter);
        // Swiping the pager selects the matching tab through this listener. The tab listener below
        // then moves the pager and changes the background, so a tap and a swipe end in the same
        // state.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Example: tapping Location gives position 1, which shows page 1 and loads
                // location_bg.
                switch (tab.getPosition()) {
                    case 0:
                        changeNavigation();
                        break;
                    case 1:
                        changeLocation();
                        break;
                    case 2:
                        changeStreetView();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void changeBgThread(final int position) {
        thread = new Thread(new Runnable() {
            public void run() {
                switch (position) {
                    case 0:
                        Message msg1 = handler.obtainMessage();
                        msg1.arg1 = 0;
                        handler.sendMessage(msg1);
                        break;
                    case 1:
                        Message msg2 = handler.obtainMessage();
                        msg2.arg1 = 1;
                        handler.sendMessage(msg2);
                        break;
                    case 2:
                        Message msg3 = handler.obtainMessage();
                        msg3.arg1 = 2;
                        handler.sendMessage(msg3);
                        break;

                }
            }
        });
        thread.start();
    }

    /**
     * The body text is parsed from an HTML string resource. The dialog cannot be cancelled by back
     * or by an outside touch, so only its two buttons close it.
     */
    private void showPrivacyDialog() {
        final Dialog dlg = new Dialog(this);
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.privacy_policy_dialog, null, false);
        TextView content = view.findViewById(R.id.privacyContent);
        TextView agreeButton = view.findViewById(R.id.agreeBtn);
        TextView disagreeButton = view.findViewById(R.id.disagreeBtn);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        content.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy_content)));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing counts only with the box ticked; showprivacy is then stored as false,
                // so onCreate stops showing the dialog. Without the tick a toast appears and the
                // dialog stays open.
                if (checkbox.isChecked()) {
                    dlg.dismiss();
                    prefs.edit()
                            .putBoolean("showprivacy", false)
                            .commit();

                } else {
                    Toast.makeText(MainActivity.this, "Please accept terms and conditions", Toast.LENGTH_LONG).show();

                }

            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing ends the activity without touching showprivacy, so the dialog
                // returns on the next launch.
                finish();
            }
        });
        dlg.setContentView(view);
        dlg.setCancelable(false);
        dlg.show();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen directly; it opens the exit dialog instead.
        exitDialoge();
    }

    private boolean exitDialoge() {
        final Dialog dialog = new Dialog(this);
        // The window background is made transparent so the layout's own shape shows. The method's
        // result is always true, and onBackPressed does not read it.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Below Android 6.0 the title bar is removed. requestWindowFeature must be called before
        // setContentView, so this order matters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setCancelable(true);

        TextView exit = dialog.findViewById(R.id.btn_exit);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit sends the user to the home screen with a new-task intent instead of calling
                // finish, so this activity stays in its task.
                Intent a = new Intent(Intent.ACTION_MAIN);
                a.addCategory(Intent.CATEGORY_HOME);
                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                dialog.dismiss();

            }
        });

        TextView rateus = dialog.findViewById(R.id.rate_us);
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the app's store page by package name. If no app can handle the link,
                    // the exception is ignored and the dialog still closes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                }
                dialog.dismiss();
            }
        });

        TextView share = dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a plain-text link to the store page through the system chooser, with a
                // fixed subject.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GPS APP");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share APP"));
                dialog.dismiss();
            }
        });



        dialog.show();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request lists fine location first, then coarse, and a grant of either is enough. The
        // requestCode is not compared, so any permission result reaching here is handled as this
        // request. The check below accepts either fine or coarse, the same as in onCreate.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // Example: results {DENIED, GRANTED} pass the check above through the second entry.
            // The lookup then runs as it does in onCreate. If neither permission was granted,
            // nothing here sets the header.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                    (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location == null) {
                                    mcity.setText("SEARCHING LOCATION");
                                    return;
                                }
                                // getFromLocation can wait on the network, so it runs on its own
                                // thread and the text is set back on the main thread.
                                new Thread(new Runnable() {
                                    public void run() {
                                        List<Address> addresses = null;
                                        Geocoder geocoder = new Geocoder(
                                                MainActivity.this, Locale.getDefault());

                                        try {
                                            addresses = geocoder.getFromLocation(
                                                    location.getLatitude(),
                                                    location.getLongitude(),
                                                    1);
                                        } catch (Exception ioException) {
                                            Log.e("", "Error in getting address for the location");
                                        }
                                        if (addresses != null) {
                                            wayLatitude = location.getLatitude();
                                            wayLongitude = location.getLongitude();
                                        }
                                        final List<Address> found = addresses;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (found == null || found.size() == 0) {
                                                    mcity.setText("SEARCHING LOCATION");
                                                } else {

                                                    Address address = found.get(0);
                                                    StringBuffer addressText = new StringBuffer();
                                                    addressText.append(address.getLocality()).append(",");
                                                    addressText.append(address.getAdminArea()).append(",");
                                                    addressText.append(address.getCountryName()).append("\n");
                                                    mcity.setText(addressText.toString());
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
            }
        }
    }


    private BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);

                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        unregisterReceiver(locationSwitchStateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter covers the providers-changed action and ACTION_PROVIDER_CHANGED. The receiver
        // is registered each time the activity resumes.
        IntentFilter intentFilter = new IntentFilter(
                "android.location.PROVIDERS_CHANGED");
        intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        registerReceiver(locationSwitchStateReceiver, intentFilter);
    }


    /**
     * Each of the three change methods loads one drawable into the background image through Glide,
     * which ties the load to this activity's lifecycle.
     */
    public void changeNavigation() {
        Glide.with(MainActivity.this)
                .load(R.drawable.navigation_bg)
                .into(mainLayoutRl);
    }

    public void changeLocation() {
        Glide.with(MainActivity.this)
                .load(R.drawable.location_bg)
                .into(mainLayoutRl);
    }

    public void changeStreetView() {
        Glide.with(MainActivity.this)
                .load(R.drawable.streetview_bg)
                .into(mainLayoutRl);
    }

    /**
     * Builds a default request and starts a load. It is called at startup, after each close, and
     * whenever a request arrives with no ad ready.
     */
    private void requestNewInterstatial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which starting activities and showing
     * the ad require. The mode is stored before the ad is shown so onAdClosed can route later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddEvent event) {
        mode = event.getMode();
        // Location text is kept only for sharelocation; other modes leave locationstring
        // unchanged.
        if (mode.equals("sharelocation")) {
            locationstring = event.getLocation();
        }

        // Example: a speedometer event with an ad loaded shows the ad, and the speedometer opens
        // only when onAdClosed fires. With no ad loaded, a new load starts and the speedometer
        // opens at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        } else {
            requestNewInterstatial();
            // A mode that matches no case opens nothing. The cases mirror the table in onAdClosed
            // and must stay in step with it.
            switch (event.getMode()) {
                case "speedometer":
                    Intent speedometer_intent = new Intent(this, SpeedoMeterMainActivity.class);
                    startActivity(speedometer_intent);
                    break;
                case "Voicenavigation":
                    Intent voice_navigation_intent = new Intent(this, voice_navigation_activity.class);
                    startActivity(voice_navigation_intent);
                    break;

                case "nearbyplaces":
                    Intent nearbyplaces_intent = new Intent(this, nearby_places.class);
                    startActivity(nearbyplaces_intent);
                    break;

                case "trafficjam":
                    Intent trafficjam_intent = new Intent(this, traffic_jam_main_activity.class);
                    startActivity(trafficjam_intent);
                    break;
                case "route_finder":
                    Intent route_intent = new Intent(this, route_finder_activity.class);
                    startActivity(route_intent);
                    break;
                case "MyLocation":
                    Intent mylocation_intent = new Intent(MainActivity.this, my_location_activity.class);
                    startActivity(mylocation_intent);
                    break;
                case "livemap":
                    Intent livemap_intent = new Intent(MainActivity.this, live_map_activity.class);
                    startActivity(livemap_intent);
                    break;
                case "sharelocation":
                    // The immediate path reads the text from the event itself, while the after-ad
                    // path uses the copy saved in locationstring.
                    invokesharing(event.getLocation());
                    break;
                case "voicelocationsearch":
                    Intent voice_location_search_intent = new Intent(MainActivity.this, voice_location_search_activity.class);
                    startActivity(voice_location_search_intent);
                    break;
                case "voicestreetview":
                    Intent voice_streetview_intent = new Intent(MainActivity.this, voice_street_view_activity.class);
                    startActivity(voice_streetview_intent);
                    break;
                case "addressfinder":
                    Intent addressfinder_intent = new Intent(MainActivity.this, address_finder_main_activity.class);
                    startActivity(addressfinder_intent);
                    break;
                case "favouritelocation":
                    Intent favlocation_intent = new Intent(MainActivity.this, favourite_location_activity.class);
                    startActivity(favlocation_intent);
                    break;
                case "latlng":
                    Intent latlng_intent = new Intent(MainActivity.this, latlong_activity.class);
                    startActivity(latlng_intent);
                    break;
                case "streetview":
                    Intent streetview_intent = new Intent(MainActivity.this, steet_view_activity.class);
                    startActivity(streetview_intent);
                    break;
                case "seven_wonders":
                    Intent wonders_intent = new Intent(MainActivity.this, seven_wonders.class);
                    startActivity(wonders_intent);
                    break;
                case "famousplaces":
                    Intent famousplaces_intent = new Intent(MainActivity.this, famouss_places.class);
                    startActivity(famousplaces_intent);
                    break;
            }
        }
    }
    /**
     * Sends the location text as plain text with a fixed subject through the system chooser, so
     * the user picks the app to share with.
     */
    private void invokesharing(String location){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "My Current Location");
        i.putExtra(Intent.EXTRA_TEXT, location);
        startActivity(Intent.createChooser(i, "\nShare via:"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started, so events posted while it is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so the subscriber is removed once the activity is
        // no longer visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        if (admobHandler!= null){
            admobHandler.removeCallbacks(null);
        }

        super.onDestroy();
    }
}
