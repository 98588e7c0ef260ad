/*
 * Prepares the output 2 radiant floor element: a radiantFloorOutput of 2 makes its rule return
 * false, and any other value makes it return true.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class RadiantFloor2OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        // The tag matches the other radiant floor setups; only the rule differs.
        it.tag = "RadiantFloor"
        it.hidden = RadiantFloor2OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_radiantfloor)
    }
}
