/*
 * Shows a map centred on the device's last known location and keeps a text label filled with the
 * street address under the map's centre. onCreate creates the location client and asks for the
 * map. onMapReady then checks location permission, places an orange marker at the last fix (or
 * moves the camera to sampleLatlng when there is none) and installs a camera-idle listener. That
 * listener reverse-geocodes each resting camera target on a worker thread and writes the address
 * into mylocTv. The share icon sends whatever mylocTv shows at click time as a map query link
 * through any app that accepts plain text.
 */
package com.dratara.maps.voice.gps.navigation.app

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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

import kotlinx.android.synthetic.main.address_finder_main_activity.*

import java.io.IOException
import java.net.URLEncoder

class address_finder_main_activity : AppCompatActivity(),
    OnMapReadyCallback {
     /**
      * Set in onMapReady. The location callback and the camera-idle listener both read it, so both
      * depend on onMapReady having run with a non-null map.
      */
     var googleMap: GoogleMap? = null

    /**
     * Created in onCreate before the map is requested, so it exists by the time onMapReady reads
     * the last location.
     */
    var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Holds the last non-null fix returned by the location client.
     */
    var mLocation: Location? = null

    /**
     * The point treated as the one to share. It starts as the last fix and is replaced by the
     * camera target each time the camera comes to rest.
     */
    var sharelatLng: LatLng? = null
    /**
     * Fallback camera target used when the location client reports no known fix.
     */
    var sampleLatlng: LatLng=  LatLng(
        -33.865143,
        151.2099
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_finder_main_activity)

        fusedLocationProviderClient= LocationServices.getFusedLocationProviderClient(this)



        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called back later on the main thread once the map is ready, so nothing
        // that touches the map may run before that.
        mapFragment.getMapAsync(this)


        val adView = findViewById<AdView>(R.id.banner_ad)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // The click reads the label's current text. The shared address is therefore the last one
        // the camera-idle geocoding wrote, or the layout's initial text if none has been written
        // yet.
        shareLocationIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var tv= findViewById<TextView>(R.id.mylocTv)
                shareLocation(tv.text.toString())
            }

        })





    }





    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap

        // Either fine or coarse permission is enough to continue. If neither is granted, both are
        // requested with code 123 and onMapReady returns. That skips the last-location lookup and
        // the camera-idle listener until onRequestPermissionsResult runs it again on a grant.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission
                    .ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 123
            )
            return
        }


        // lastLocation reports the most recently known fix. The success value is null when none is
        // available, and the else branch handles that case.
        fusedLocationProviderClient?.lastLocation
            ?.addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {


                    if (location != null) {

                        // Both fields are set before the marker is added, so the share point
                        // starts at the real fix rather than null.
                        mLocation = location
                        sharelatLng = LatLng(location.latitude, location.longitude)

                        val shareLocationIv=findViewById<ImageView>(R.id.shareLocationIv)
                        // The share icon is made visible in both branches, so sharing is possible
                        // even when only the fallback point is on screen.
                        shareLocationIv?.visibility=View.VISIBLE
                        val options = MarkerOptions().position(
                            LatLng(location.latitude, location.longitude)
                        ).title("Current Location")
                            .icon(
                                BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_ORANGE
                                )
                            )
                        // googleMap was assigned at the top of onMapReady, so it is non-null here
                        // as long as the map passed in was non-null.
                        this@address_finder_main_activity.googleMap!!.addMarker(options)
                        // When this animation ends, the camera-idle listener below fires and
                        // geocodes this point, which fills the label.
                        this@address_finder_main_activity.googleMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                ), 15.0f
                            )
                        )
                    }else{
                        // With no cached fix, the camera goes to sampleLatlng instead, and the
                        // idle listener then geocodes that point.
                        Toast.makeText(applicationContext, "Trying to fetch current location", Toast.LENGTH_LONG).show()
                        val shareLocationIv=findViewById<ImageView>(R.id.shareLocationIv)
                        shareLocationIv?.visibility=View.VISIBLE
                        val options = MarkerOptions().position(
                            sampleLatlng
                        ).title("Current Location")
                            .icon(
                                BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_ORANGE
                                )
                            )
                        this@address_finder_main_activity.googleMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                sampleLatlng, 15.0f
                            )
                        )
                    }
                }

            })

        // Fires each time the camera stops moving, whether the user panned or the code animated. A
        // second pass through onMapReady replaces this listener rather than adding another one.
        this.googleMap?.setOnCameraIdleListener {
            sharelatLng = this.googleMap?.cameraPosition?.target

            // Show the address of the camera target in the location TextView
            val geocoder = Geocoder(this@address_finder_main_activity)
            // The target is copied before the thread starts, so the worker geocodes the point from
            // this idle event even if sharelatLng changes in the meantime.
            val target = sharelatLng!!

            // getFromLocation can wait on the network, so it runs on its own thread and the label is
            // set back on the main thread.
            Thread {
                try {

                    val add =
                        geocoder.getFromLocation(
                            target.latitude,
                            target.longitude, 1
                        )
                    // Only one result is requested and only the first is used. A null or empty
                    // list leaves the label unchanged.
                    if (add != null && add.size > 0) {
                        val currentlocname = add[0].getAddressLine(0)
                        val countryname = add[0].countryName
                        if (currentlocname != null && countryname != null) {
                            // Both parts must be non-empty. For example, address line "10 High St"
                            // and country "UK" give the label "10 High St  UK", with two spaces
                            // between them.
                            if (currentlocname.isNotEmpty() && countryname.isNotEmpty()) {

                                runOnUiThread {
                                    if (findViewById<TextView>(R.id.mylocTv) != null) {
                                        findViewById<TextView>(R.id.mylocTv).text =
                                            currentlocname + "  " + countryname
                                    }
                                }
                            }
                        }
                    }

                } catch (e:IOException) {
                    // A failed lookup, such as one with no network, is only logged, and the label
                    // keeps its previous text.
                    e.printStackTrace()
                }
            }.start()
        }
    }

    /**
     * The request code is not compared with 123. If both permissions are denied, the map keeps no
     * marker and no address label.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of either permission runs the setup that onMapReady skipped while waiting.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            // Re-entry adds another marker if a fix is found and re-registers the camera-idle
            // listener.
            onMapReady(googleMap)
        }
    }


    /**
     * Builds a send intent whose text is a maps query link for the given address, then lets the
     * user pick the target app.
     */
    private fun shareLocation(address: String) {
        try {
            // The address is encoded for the query string. For example, "Main St, UK" becomes
            // "Main+St%2C+UK", and "&" becomes "%26".
            val encodedAddress = URLEncoder.encode(address, "UTF-8")
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Current Location")
                // The link carries the label's address text, not the coordinates in sharelatLng.
                putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/maps?q=" + encodedAddress)
            }
            startActivity(sendIntent)
        }catch (exc:ActivityNotFoundException){
            // When no app accepts plain text, startActivity throws ActivityNotFoundException. The
            // exception is only logged, and the user sees no message.
            exc.printStackTrace()
        }
    }



}
