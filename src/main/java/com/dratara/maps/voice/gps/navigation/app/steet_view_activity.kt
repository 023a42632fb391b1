/*
 * Lets the user choose a point on a satellite map, or type a place name, and opens Street View for
 * it through a google.streetview intent. The draggable cyan marker starts at LONDON or at the
 * position saved in the instance state. Dragging it updates latLng, which is the point the Street
 * View button opens. The search dialog geocodes the typed text, stores the first match in latLng
 * as well and launches Street View there directly. The marker's position is written to the saved
 * state so that a recreated activity puts the marker back in place.
 */
package com.dratara.maps.voice.gps.navigation.app

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.street_view_activity.*

import java.io.IOException

class steet_view_activity : AppCompatActivity(),
    OnMarkerDragListener {
    /**
     * Null until the map is ready. onSaveInstanceState reads its position, so a save before then
     * stores null.
     */
    private var mMarker: Marker? = null
    internal var mMap: GoogleMap? = null
    internal var searchview: View? = null
    internal var mCurrentLocationLatlng: LatLng? = LONDON
    internal var PLACE_AUTOCOMPLETE_REQUEST_CODE = 1

    /**
     * The point the Street View button opens. It starts at LONDON and changes on a marker drag end
     * or a successful geocode in getLocationFromAddress. It is not restored from saved state, so
     * after recreation it is LONDON until the marker is dragged or a search succeeds.
     */
    internal var latLng: LatLng? = LONDON

    override fun onCreate(savedInstanceState: Bundle?) {
        val mapfragment: SupportMapFragment?
        super.onCreate(savedInstanceState)
        setContentView(R.layout.street_view_activity)
        adView.loadAd(AdRequest.Builder().build())
        val markerPosition: LatLng?
        if (savedInstanceState == null) {
            markerPosition = LONDON
        } else {
            // May be null when the state was saved before the marker existed. The map callback
            // then falls back to LONDON.
            markerPosition = savedInstanceState.getParcelable<LatLng>(MARKER_POSITION_KEY)
        }




        streetviewBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // let skips the launch when latLng is null.
                latLng?.let { it1 -> launchStreetViewapp(it1) }
            }

        })
        searchIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showDialog()
            }

        })



        // The map is set up asynchronously, so mMap and mMarker stay null until onMapReady runs.
        mapfragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapfragment!!.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap) {
                // The activity itself receives drag events, so onMarkerDragEnd keeps latLng in
                // step with the marker.
                map.setOnMarkerDragListener(this@steet_view_activity)
                mMap = map
                mMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                if (markerPosition != null) {
                    mMarker = map.addMarker(
                        MarkerOptions()
                            .position(markerPosition)
                            .icon(
                                BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_CYAN
                                )
                            )
                            .draggable(true)
                    )
                } else {
                    mMarker = map.addMarker(
                        MarkerOptions()
                            .position(LONDON)
                            .icon(
                                BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_CYAN
                                )
                            )
                            .draggable(true)
                    )
                }
            }
        })


    }



    /**
     * Shows a one-line input field. On Search, the trimmed text is geocoded and, if a match is
     * found, Street View opens at that point.
     */
    fun showDialog() {
        var textView = EditText(this)
        val b = AlertDialog.Builder(this)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(20, 30, 20, 20)
        textView.hint = "Enter Location"
        textView.setHintTextColor(Color.WHITE)
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundColor(
            ContextCompat.getColor(applicationContext, R.color.app_blue_color)
        )
        textView.setSingleLine(true)
        textView.setMaxLines(1)
        textView.setLayoutParams(lp)
        b.setView(textView)
        b.setPositiveButton(
            "Search",
            object : DialogInterface.OnClickListener {
                public override fun onClick(dialog: DialogInterface, id: Int) {
                    dialog.dismiss()

                    // Blank or whitespace-only text only shows a toast, and no lookup is made.
                    if (textView.getText().toString()
                            .trim().length > 0
                    ) {
                        // The text is geocoded twice, once to test for a match and once to fetch
                        // it, and each call also stores its result in latLng. Text with no match
                        // simply closes the dialog with no feedback.
                        if (getLocationFromAddress(
                                textView.getText().toString()
                                    .trim()) != null) {
                            val locationFromAddress= getLocationFromAddress(
                                textView.getText().toString()
                                    .trim())
                            launchStreetViewapp(
                                locationFromAddress!!
                            )
                        }
                    } else {
                        Toast.makeText(applicationContext, "Enter Location", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
        b.setNegativeButton(
            "Cancel",
            object : DialogInterface.OnClickListener {
                public override fun onClick(dialog: DialogInterface, id: Int) {
                    dialog.dismiss()
                }
            })
        b.show()
    }



    /**
     * Builds a google.streetview URI with cbll set to the point. For example, (51.5, -0.12) gives
     * "google.streetview:cbll=51.5,-0.12". The intent is limited to the package set below.
     */
    private fun launchStreetViewapp(latilongi:LatLng) {
        try {
            val gmmIntentUri =
                Uri.parse("google.streetview:cbll=" + latilongi.latitude + "," + latilongi.longitude)
            val mapIntent =
                Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } catch (exc: ActivityNotFoundException) {
            // If that package is not installed, startActivity throws here, and the user sees the
            // error string as a toast.
            exc.printStackTrace()
            Toast.makeText(
                getApplicationContext(),
                getResources().getString(R.string.error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onMarkerDrag(marker: Marker) {}
    /**
     * Only the final drop position is kept; the start and intermediate drag events are ignored.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        latLng = marker.getPosition()
    }

    override fun onMarkerDragStart(marker: Marker) {}

    fun updateUI(position: Int) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes null when the map was never ready; the restore path in onCreate handles that
        // case.
        outState.putParcelable(MARKER_POSITION_KEY, mMarker?.position)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }



    /**
     * Forward-geocodes the text, asking for up to five matches and using only the first. It
     * returns null when there is no match or an IOException occurs. As a side effect, the match
     * replaces latLng, so the Street View button afterwards opens the searched point rather than
     * the marker.
     */
    fun getLocationFromAddress(strAddress: String): LatLng? {
        try {
            val coder = Geocoder(this)
            val addressList: List<Address>?
            // May throw an IOException
            addressList = coder.getFromLocationName(strAddress, 5)
            if(addressList!=null&&addressList.size>0) {
                val address = addressList[0]
                latLng = LatLng(address.getLatitude(), address.getLongitude())
                return latLng
            }
            return null
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the restore in onCreate.
         */
        private var MARKER_POSITION_KEY = "MarkerPosition"
        /**
         * Default position for the marker and for latLng when nothing was saved.
         */
        private val LONDON =
            LatLng(51.5283063, -0.3824667)
    }
}
