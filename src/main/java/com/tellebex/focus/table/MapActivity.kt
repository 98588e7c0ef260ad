/*
 * Shows a single location on a map screen, taking latitude and longitude from the launching
 * intent. The location is parsed in onCreate before the layout is inflated, and the asynchronous
 * map callback later reads it to zoom, place a marker and centre the camera.
 */
package com.tellebex.focus.table

import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapActivity : AppCompatActivity() {
    private var location: Location? = null

    companion object {
        const val EXTRA_LATITUDE = "latitude"
        const val EXTRA_LONGITUDE = "longitude"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // NaN marks a missing extra; the location is built only when both coordinates are present,
        // otherwise the map is left unconfigured.
        val latitude = intent.getDoubleExtra(EXTRA_LATITUDE, Double.NaN)
        val longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, Double.NaN)
        if (!latitude.isNaN() && !longitude.isNaN()) {
            location = Location("").also {
                it.latitude = latitude
            }.also {
                it.longitude = longitude
            }
        }

        setContentView(R.layout.map_activity)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            location?.let { location ->
                googleMap.setMinZoomPreference(12f)
                val uiSettings = googleMap.uiSettings
                uiSettings.isZoomControlsEnabled = true
                try {
                    // Enabling the my-location layer throws SecurityException without location
                    // permission, which is swallowed so the marker is still shown.
                    googleMap.isMyLocationEnabled = true
                } catch (_: SecurityException) {
                    // Location permission not granted - ignore
                }

                val locationLatLng = LatLng(location.latitude, location.longitude)

                val markerOptions = MarkerOptions()
                markerOptions.position(locationLatLng)

                googleMap.addMarker(markerOptions)
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(locationLatLng))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's home button behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
