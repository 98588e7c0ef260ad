/*
 * Configures a map element with the coordinates label and the fragment's location binding, and
 * sets as hidden a predicate that is true while that location has no value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.MapElement

    internal class CoordinatesSetup(private val fragment: ProjectInfoFragment): (MapElement) -> Unit {
        override fun invoke(it: MapElement) {
            it.text = fragment.getString(R.string.projectinfo_location_coordinates)
            it.hidden = LocationValueMissing(fragment)
            it.binding = fragment.location
        }
    }
