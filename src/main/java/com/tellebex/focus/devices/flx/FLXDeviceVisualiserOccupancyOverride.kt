/*
 * Configures the occupancy override switch, a tri-state off/on/auto element, with a fixed tag and
 * a localised label.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

/**
 * The class used to describe the occupancy override switch.
 */
class FLXDeviceVisualiserOccupancyOverride(private val context: MainApplication) : (SwitchTriStateOffOnAutoOverrideElement) -> Unit {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        // The tag is a fixed key, unlike the per-output override tags, which carry the output
        // number.
        it.tag = "Occupancy"
        it.text = context.getString(R.string.flx_visualiser_override_occupancy)
    }
}
