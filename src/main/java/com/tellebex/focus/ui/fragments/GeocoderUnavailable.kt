/*
 * Returns true when the platform Geocoder implementation is not present.
 */
package com.tellebex.focus.ui.fragments

import android.location.Geocoder

    internal object GeocoderUnavailable: () -> Boolean {
        override fun invoke() = !Geocoder.isPresent()
    }
