/*
 * Sets up the output 5 radiant floor element with the shared RadiantFloor tag and text and a rule
 * that reads radiantFloorOutput each time it runs, returning false only for 5.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class RadiantFloor5OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "RadiantFloor"
        it.hidden = RadiantFloor5OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_radiantfloor)
    }
}
