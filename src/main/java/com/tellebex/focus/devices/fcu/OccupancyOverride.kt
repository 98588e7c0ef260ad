/*
 * Sets the tag and localized label of the tri-state occupancy override element.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement

class OccupancyOverride(private val context: MainApplication)
    : (SwitchTriStateOffOnAuto255OverrideElement) -> Unit {

    override fun invoke(it: SwitchTriStateOffOnAuto255OverrideElement) {
        it.tag = "Occupancy"
        // No hidden predicate is assigned here, so this element's visibility does not depend on
        // the valve or system settings.
        it.text = context.getString(R.string.fcu_visualiser_override_occupancy)
    }

}
