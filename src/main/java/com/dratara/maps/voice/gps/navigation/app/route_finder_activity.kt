/*
 * Shows a map where the user picks a place through Places autocomplete, sees markers for the
 * device's live position and the chosen place, and hands routes to the Google Maps app through
 * ACTION_VIEW intents. onCreate loads the banner ad, asks for the map asynchronously, requests
 * location permission and wires the click handlers. onMapReady starts fused location updates only
 * once a location permission is held, and onRequestPermissionsResult reruns it after a late grant.
 * The live fix is stored in the companion's mLastLocation, which upDateUI and
 * startNavigationFromOtherPoint read. One shared mCurrentMarker means a live fix and a picked
 * place keep replacing each other's marker.
 */
package com.dratara.maps.voice.gps.navigation.app

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import kotlinx.android.synthetic.main.route_finder_activity.*

import java.net.URLEncoder

class route_finder_activity : AppCompatActivity(), OnMapReadyCallback {

    internal var mapFragment: SupportMapFragment? = null
    internal var mMap: GoogleMap? = null
    internal var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Holds at most one marker: the location callback, the last-location listener and upDateUI
     * each remove it before adding their own.
     */
    internal var mCurrentMarker: Marker? = null


    /**
     * Both stay null until onMapReady builds them, which happens only after a location permission
     * is granted.
     */
    internal var locationRequest: LocationRequest? = null
    internal var locationCallback: LocationCallback? = null

    internal var interstitialAd: InterstitialAd? = null

    /**
     * Assigned only inside showMapViewDialog, so reading these before the dialog has been opened
     * throws UninitializedPropertyAccessException.
     */
    lateinit var normalIv: ImageView
    lateinit var satelliteIv: ImageView
    lateinit var terrainIv: ImageView
    lateinit var trafficIv: ImageView


    lateinit var normalTv: TextView
    lateinit var satelliteTv: TextView
    lateinit var terrainTv: TextView
    lateinit var trafficTv: TextView

    /**
     * Filled from the picked place's address in onActivityResult.
     */
    private var address: String? = null

    /**
     * Used as the title of the chosen-place marker in upDateUI.
     */
    private var name = ""

    var `val` = 0

    /**
     * Appended as travelmode only by startNavigationFromOtherPoint; startNavigation always sends
     * driving.
     */
    var SelectedVehicle = "driving"

    /**
     * Flips on each swap tap and decides which hint performToggle writes into an empty destTv.
     */
    var isToggle = false

    /**
     * Blocks swap taps while the swap animation runs; cleared by a delayed post.
     */
    var isAnimating: Boolean = false

    /**
     * Matched in onActivityResult to recognise the autocomplete result.
     */
    var PLACE_AUTOCOMPLETE_REQUEST_CODE = 120

    /**
     * Coordinates of the picked place; null until a pick, and startNavigationFromOtherPoint
     * dereferences it with !!, so a pick must come first.
     */
    var latLng: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.route_finder_activity)

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // getMapAsync returns at once; onMapReady is called later with the map, so mMap is null
        // until then.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment!!.getMapAsync(this)

        // The prompt appears only when neither fine nor coarse is granted; holding either one
        // skips it.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 123
            )
        }

        mapviewIv.setOnClickListener {

            showMapViewDialog()

        }

        nav_iv.setOnClickListener {
            startNavigationFromOtherPoint()
        }

        destTv.setOnClickListener {
            callPlaceAutocompleteActivityIntent()
        }

        // Swaps the two location views on screen by moving each by the other's offset.
        swapLayout.setOnClickListener {

            if (!isAnimating) {
                isAnimating = true

                performToggle()

                // Positions are in root coordinates. Example: swapMlocation at y=100 and
                // swapDLocation at y=300 give y=200, so the first moves down 200 and the second up
                // 200. View.x and View.y include translation, so the next tap measures the swapped
                // spots and moves them back.
                val x1 = getRelativeX(swapMlocation)
                val y1 = getRelativeY(swapMlocation)

                val x2 = getRelativeX(swapDLocation)
                val y2 = getRelativeY(swapDLocation)

                val x = x2 - x1
                val y = y2 - y1

                swapMlocation.animate().xBy(x).yBy(y)
                swapDLocation.animate().xBy(-x).yBy(-y)

                // The flag is cleared 10 ms after the animator's duration, so a tap during the
                // move is ignored.
                val duration = swapMlocation.animate().duration

                val handler = Handler()
                handler.postDelayed(
                    { isAnimating = false },
                    duration + 10
                )

            }

        }

        // Blank or whitespace-only text does nothing; otherwise the trimmed text is encoded and
        // sent as the destination.
        findRouteBtn.setOnClickListener {

            val dest = destTv.text.toString()
            val noSpaceStr = dest.trim()
            if (noSpaceStr.length > 0) {
                // The text is encoded so it can sit in a URL query. Example: "12.5, 77.6" becomes
                // "12.5%2C+77.6", and "&" becomes "%26".
                val encodedDest = URLEncoder.encode(noSpaceStr, "UTF-8")

                startNavigation(encodedDest)
            }


        }


    }

    /**
     * Builds a new dialog on every call and rebinds the lateinit view fields to it. Each map-type
     * icon sets the type and dismisses; while mMap is null those taps are ignored and the dialog
     * stays open. The text views get no listeners.
     */
    fun showMapViewDialog() {
        val nagDialog = Dialog(this)
        nagDialog.setContentView(R.layout.mapview_dialog)
        normalIv = nagDialog.findViewById(R.id.normaldIv)
        satelliteIv = nagDialog.findViewById(R.id.satellitedIv)
        terrainIv = nagDialog.findViewById(R.id.terraindIv)
        trafficIv = nagDialog.findViewById(R.id.trafficdIv)

        normalTv = nagDialog.findViewById(R.id.normaldTv)
        satelliteTv = nagDialog.findViewById(R.id.satellitedTv)
        terrainTv = nagDialog.findViewById(R.id.terraindTv)
        trafficTv = nagDialog.findViewById(R.id.trafficdTv)

        normalIv.setOnClickListener {
            if (mMap == null) return@setOnClickListener
            mMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            nagDialog.dismiss()
        }

        satelliteIv.setOnClickListener {
            if (mMap == null) return@setOnClickListener
            mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            nagDialog.dismiss()
        }

        terrainIv.setOnClickListener {
            if (mMap == null) return@setOnClickListener
            mMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN
            nagDialog.dismiss()
        }

        // Toggles the traffic layer; onMapReady turns it on, so the first tap turns it off. The
        // dialog is dismissed even when mMap is null.
        trafficIv.setOnClickListener {
            if (mMap != null) {
                if (mMap!!.isTrafficEnabled) {
                    mMap!!.isTrafficEnabled = false
                } else
                    mMap!!.isTrafficEnabled = true
            }

            nagDialog.dismiss()
        }


        nagDialog.show()
    }

    /**
     * Asks only for ID, LAT_LNG and ADDRESS, the fields onActivityResult reads for latLng and
     * address. The result comes back under PLACE_AUTOCOMPLETE_REQUEST_CODE.
     */
    private fun callPlaceAutocompleteActivityIntent() {
        val fields = listOf(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.ADDRESS)

// Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.FULLSCREEN, fields
        )
            .build(this)
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
    }

    /**
     * Adds the view's x to each ancestor's x until reaching the child of the root view. Example: a
     * view at x=20 inside a layout at x=50 whose parent is the root gives 70.
     */
    fun getRelativeX(myView: View): Float {
        return if (myView.parent == myView.rootView) {
            myView.x
        } else myView.x + getRelativeX(myView.parent as View)
    }

    /**
     * Same walk as getRelativeX, summing y.
     */
    fun getRelativeY(myView: View): Float {
        return if (myView.parent == myView.rootView) {
            myView.y
        } else myView.y + getRelativeY(myView.parent as View)
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd?.loadAd(adRequest)
    }


    /**
     * Flips isToggle and, only when destTv is empty, writes the source hint on one tap and the
     * destination hint on the next; existing text is left alone.
     */
    fun performToggle() {
        if (!isToggle) {
            isToggle = true
            var srclocation = destTv.text.toString()

            if (srclocation.length < 1) {
                destTv.setText(resources.getString(R.string.enter_source))
            }

        } else {
            isToggle = false
            var srclocation = destTv.text.toString()

            if (srclocation.length < 1) {
                destTv.setText(resources.getString(R.string.enter_destination))
            }


        }
    }


    /**
     * The caller must pass an already URL-encoded string, since it is placed straight into the
     * query. No origin is sent, so only the destination is given to Maps.
     */
    fun startNavigation(str: String) {
        try {

            val gmmIntentUri =
                Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$str&travelmode=driving")

            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Limits the intent to the Google Maps app; if that app is missing, startActivity
            // throws ActivityNotFoundException and the toast is shown.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(
                this,
                resources.getString(R.string.error),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    /**
     * Builds a route from the picked place (saddr) to the last device fix (daddr). Example: latLng
     * 12.9,77.5 and fix 13.0,77.6 give saddr=12.9,77.5&daddr=13.0,77.6. Only
     * ActivityNotFoundException is caught, so both values must be non-null before this runs.
     */
    private fun startNavigationFromOtherPoint() {

        try {

            val uri = Uri.parse(
                "http://maps.google.com/maps?saddr=" +
                        latLng!!.latitude + "," + latLng!!.longitude +
                        "&daddr=" + mLastLocation!!.latitude + "," +
                        mLastLocation!!.longitude + "&travelmode=" + SelectedVehicle
            )


            val mapIntent = Intent(Intent.ACTION_VIEW, uri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Please install map application",
                Toast.LENGTH_LONG

            )
                .show()
        }
    }

    /**
     * Asks for high-accuracy fixes every 1000 ms, but only after 10 m of movement, so a still
     * device gets no new callbacks.
     */
    private fun buildLocationRequest() {
        locationRequest = LocationRequest()
        locationRequest!!.setInterval(1000)
        locationRequest!!.setFastestInterval(1000)
        locationRequest!!.setSmallestDisplacement(10f)
        locationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

    }

    /**
     * Each fix replaces the current marker with a cyan one, stores the fix in the companion's
     * mLastLocation and recentres the map. mMap!! holds because this is built only from
     * onMapReady, after mMap is set.
     */
    private fun buildLocationCallBack() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(
                locationResult: LocationResult?
            ) {
                super.onLocationResult(locationResult)
                if (mCurrentMarker != null) mCurrentMarker!!.remove()

                mLastLocation = locationResult!!.lastLocation
                val markerOption = MarkerOptions()
                markerOption.position(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude))
                markerOption.title("Current Location")
                markerOption.icon(
                    BitmapDescriptorFactory.defaultMarker(
                        BitmapDescriptorFactory.HUE_CYAN
                    )
                )
                mCurrentMarker = mMap!!.addMarker(markerOption)

                // Centres at once, then animates the zoom to 15, so every fix resets the user's
                // zoom and moves the view away from a picked place.
                mMap!!.moveCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            mLastLocation!!.latitude,
                            mLastLocation!!.longitude
                        )
                    )
                )
                mMap!!.animateCamera(CameraUpdateFactory.zoomTo(15F))

            }
        }
    }

    /**
     * Runs from getMapAsync and again from onRequestPermissionsResult; every step after the
     * permission check needs a granted location permission.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Traffic starts on; the dialog's traffic icon toggles it.
        mMap!!.isTrafficEnabled = true

        // The permission request in onCreate is asynchronous, so the map can be ready before any
        // grant. Without either location permission, the my-location layer and first fix are
        // skipped until onRequestPermissionsResult runs this again.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mMap!!.isMyLocationEnabled = true

        buildLocationRequest()
        buildLocationCallBack()
        // onMapReady runs on the main thread, so Looper.myLooper() delivers callbacks there, where
        // touching the map is allowed.
        fusedLocationProviderClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Gives one quick first fix from the cached last location. It can be null when no fix is
        // cached; then mLastLocation is set to null and no marker is drawn.
        fusedLocationProviderClient?.lastLocation
            ?.addOnSuccessListener(
                OnSuccessListener { location ->
                    if (mCurrentMarker != null) mCurrentMarker!!.remove()

                    mLastLocation = location
                    val markerOption = MarkerOptions()
                    if (mLastLocation != null) {
                        markerOption.position(LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude))
                        markerOption.title("Current Location")
                        markerOption.icon(
                            BitmapDescriptorFactory.defaultMarker(
                                BitmapDescriptorFactory.HUE_CYAN
                            )
                        )
                        mCurrentMarker = mMap!!.addMarker(markerOption)


                        mMap!!.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    mLastLocation!!.latitude,
                                    mLastLocation!!.longitude
                                ), 15F
                            )
                        )


                    }
                })

    }


    /**
     * Caller must set latLng first. Draws a rose marker at the picked place, replacing the current
     * one, and only zooms to 17 without moving the camera to the place.
     */
    private fun upDateUI() {

        if (mCurrentMarker != null) mCurrentMarker!!.remove()

        val markerOption = MarkerOptions()
        markerOption.position(latLng!!)
        markerOption.title(name)
        markerOption.icon(
            BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_ROSE
            )
        )
        mCurrentMarker = mMap!!.addMarker(markerOption)

        mMap!!.animateCamera(CameraUpdateFactory.zoomTo(17F))

        // nav_iv starts a route that needs both the picked place and a device fix, so it is shown
        // only when a fix exists.
        if (mLastLocation != null) {

            if (nav_iv != null) {
                if (nav_iv.visibility != View.VISIBLE) nav_iv.visibility = View.VISIBLE
            }

        } else {
            Toast.makeText(this, "GPS is Not Enabled", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Other request codes go only to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check that the result was from the autocomplete widget.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            // A cancelled pick matches neither branch and changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                var place = Autocomplete.getPlaceFromIntent(data)
                Log.i("TAG", "Place: " + place.name + ", " + place.id)

                // Set before upDateUI, which dereferences latLng with !!.
                latLng = place.latLng

                destTv.setText(place.address.toString())

                address = place.address
                upDateUI()

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                val status = Autocomplete.getStatusFromIntent(data!!)
                Log.i("TAG", status.statusMessage)
            }
            return
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant that comes after the map is ready runs the setup that onMapReady skipped.
        if (mMap != null && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            onMapReady(mMap!!)
        }
    }

    /**
     * Companion fields belong to the class, not the instance, so mLastLocation is shared across
     * instances and outlives an activity being recreated in the same process.
     */
    companion object {

        private val ARG_PARAM1 = "param1"

        var mLastLocation: Location? = null
        internal var navCounter = 0
    }
}
