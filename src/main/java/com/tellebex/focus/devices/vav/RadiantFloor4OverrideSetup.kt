/*
 * Sets up the output 4 radiant floor element with the shared tag and text; a radiantFloorOutput of
 * 4 makes the rule yield false, and 0 or 5 makes it yield true.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class RadiantFloor4OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "RadiantFloor"
        it.hidden = RadiantFloor4OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_radiantfloor)
    }
}
