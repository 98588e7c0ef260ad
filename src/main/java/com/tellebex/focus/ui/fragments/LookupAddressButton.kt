/*
 * Configures the address lookup button with its label and the identifier "LookupAddress", and
 * hides it through GeocoderUnavailable when no Geocoder is present.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

    internal class LookupAddressButton(private val fragment: ProjectInfoFragment): (ButtonElement) -> Unit {
        override fun invoke(it: ButtonElement) {
            it.text = fragment.getString(R.string.projectinfo_location_lookupaddress)
            it.hidden = GeocoderUnavailable
            it.identifier = "LookupAddress"
        }
    }
