/*
 * Labels a string input element with the street address resource string and binds it to the
 * fragment's addressStreet value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

    internal class AddressStreetSetup(private val fragment: ProjectInfoFragment):
        (StringInputElement) -> Unit {
        override fun invoke(it: StringInputElement) {
            it.text = fragment.getString(R.string.projectinfo_location_address)
            it.binding = fragment.addressStreet
        }
    }
