/*
 * Sets up the radiant floor override for output 3, tagging it RadiantFloor and attaching a rule
 * that returns true unless radiantFloorOutput is 3.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class RadiantFloor3OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "RadiantFloor"
        it.hidden = RadiantFloor3OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_radiantfloor)
    }
}
