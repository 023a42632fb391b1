/*
 * Shows a map with the traffic layer switched on and centres it on a single point marked in
 * orange. When param1 holds no place, onMapReady checks location permission and uses the device's
 * last known fix, or sampleLatlng when no fix is available. When param1 is set, its coordinates
 * are used instead and no permission check is made. onCreate must create the location client
 * before requesting the map, because the map callback reads it; a banner ad is loaded alongside.
 */
package com.dratara.maps.voice.gps.navigation.app

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class traffic_jam_main_activity : AppCompatActivity(),OnMapReadyCallback{
    var ARG_PARAM1 = "param1"
    var ARG_PARAM2 = "param2"
    /**
     * Selects the branch taken in onMapReady: null means use the device location, otherwise use
     * the place's coordinates.
     */
    var param1: Place? = null
    var googleMap: GoogleMap? = null

     /**
      * Fallback point used when the location client reports no known fix.
      */
     var sampleLatlng: LatLng = LatLng(-33.865143, 151.209900)
     var fusedLocationProviderClient: FusedLocationProviderClient? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.traffic_jam_main_activity)
        // Created before getMapAsync so that it exists when onMapReady reads the last location.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        val fm: SupportMapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        fm.getMapAsync(this)

         var mAdView = findViewById<AdView>(com.dratara.maps.R.id.banner_ad)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }


    override fun onMapReady(p0: GoogleMap?) {
        this.googleMap = p0
        // Traffic is enabled before any branch, so it shows even when onMapReady returns early to
        // ask for permission.
        googleMap?.isTrafficEnabled=true
        if (param1==null) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Asks for both permissions with request code 123 and then returns, with no marker
                // or camera move. Either permission alone would have been enough to continue past
                // this check.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    123
                )
                return
            }


            // The success value is null when no fix is known. Both cases add a marker and zoom to
            // level 15.
            fusedLocationProviderClient?.lastLocation?.addOnSuccessListener(object : OnSuccessListener<Location?> {
                override fun onSuccess(location: Location?) {
                    if (location != null) {
                        val markerOptions = MarkerOptions()
                            .position(LatLng(location.latitude, location.longitude))
                            .title("Current Location")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))


                        googleMap!!.addMarker(markerOptions)
                        googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                ), 15f
                            )
                        ) ?: throw NullPointerException()
                    } else {
                        // Uses the same marker title as a real fix, places the marker at
                        // sampleLatlng and follows it with a toast.
                        val markerOptions = MarkerOptions()
                            .position(sampleLatlng)
                            .title("Current Location")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))


                        googleMap!!.addMarker(markerOptions)

                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(sampleLatlng, 15f))
                            ?: throw NullPointerException()

                        Toast.makeText(
                            applicationContext,
                            "Trying to get current location",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }


        else{
            // A place without coordinates throws NullPointerException here rather than falling
            // back to the device location.
            val markerOptions = MarkerOptions()
                .position(param1?.latLng ?: throw NullPointerException())
                .title("Current Location")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))

            googleMap!!.addMarker(markerOptions)

            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom( param1?.latLng ?: throw NullPointerException(), 15f)) ?: throw NullPointerException()
        }

    }

}
