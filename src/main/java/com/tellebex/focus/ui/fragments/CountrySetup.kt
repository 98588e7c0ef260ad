/*
 * Labels a selection element with the country resource string and binds it to the fragment's
 * addressCountry value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SelectionElement

    internal class CountrySetup(private val fragment: ProjectInfoFragment): (SelectionElement) -> Unit {
        override fun invoke(it: SelectionElement) {
            it.text = fragment.getString(R.string.projectinfo_location_country)
            it.binding = fragment.addressCountry
        }
    }
