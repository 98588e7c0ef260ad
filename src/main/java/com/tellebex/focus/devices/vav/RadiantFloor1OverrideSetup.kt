/*
 * Prepares the output 1 radiant floor override element; its hidden rule is false only while
 * radiantFloorOutput equals 1.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class RadiantFloor1OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        // All five radiant floor setups share this tag and text, so only the hidden rule tells
        // them apart.
        it.tag = "RadiantFloor"
        it.hidden = RadiantFloor1OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_radiantfloor)
    }
}
