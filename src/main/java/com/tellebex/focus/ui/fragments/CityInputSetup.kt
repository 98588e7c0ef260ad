/*
 * Configures a string input element with the city label text and binds it to the fragment's
 * addressCity value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

class CityInputSetup(private val fragment: ProjectInfoFragment) : (StringInputElement) -> Unit {
    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.projectinfo_location_city)
        it.binding = fragment.addressCity
    }
}
