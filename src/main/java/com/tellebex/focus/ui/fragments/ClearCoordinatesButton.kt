/*
 * Configures the clear-coordinates button with its resource label and the identifier
 * "ClearCoordinates", and sets as hidden a predicate that is true while the location has no value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

    internal class ClearCoordinatesButton(private val fragment: ProjectInfoFragment): (ButtonElement) -> Unit {
        override fun invoke(it: ButtonElement) {
            it.text = fragment.getString(R.string.projectinfo_location_clearcoordinates)
            it.hidden = ClearCoordinatesHidden(fragment)
            it.identifier = "ClearCoordinates"
        }
    }
