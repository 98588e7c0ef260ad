package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOverrideElement

/**
 * Prepares a switch override element, not an output one, for occupancy, tagging it Occupancy and
 * taking its text from string resources.
 */
class OccupancyOverrideSetup(private val context: MainApplication) : (SwitchOverrideElement) -> Unit {
    override fun invoke(it: SwitchOverrideElement) {
        it.tag = "Occupancy"
        it.text = context.getString(R.string.vav_visualiser_override_occupancy)
    }
}
