/*
 * Shows one location on a map inside a navigation-hosted screen, reading the coordinates from the
 * fragment arguments. onCreate builds the location, onCreateView inflates the layout and enables
 * the options menu, and onViewCreated sets the title and configures the nested map once it is
 * ready. The home button pops the navigation back stack.
 */
package com.tellebex.focus.table

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapFragment : Fragment() {
    private var value: Location? =  null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Any arguments bundle yields a location; a key that is absent reads as 0.0 through
            // Bundle.getDouble.
            value = Location("").also {
                    location -> location.latitude = it.getDouble("latitude")
            }.also {
                    location -> location.longitude = it.getDouble("longitude")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this the fragment is not sent the home item in onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(R.string.map_title)

        // The map fragment is nested, so it is found through the child fragment manager
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The callback runs once the map is ready; with no arguments value stays null and the map
        // is left at its defaults.
        mapFragment.getMapAsync { googleMap ->
            value?.let { location ->
                googleMap.setMinZoomPreference(12f)
                val uiSettings = googleMap.uiSettings
                uiSettings.isZoomControlsEnabled = true
                // Missing location permission makes this throw; the marker and camera move still
                // happen.
                try {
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
        if (item.itemId == android.R.id.home) {
            findNavController().popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
