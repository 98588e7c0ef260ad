/*
 * Fills in the switch-style heat-valve override element with its tag, a visibility predicate and a
 * localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

class HeatValveSwitchOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor)
    : (SwitchOver100OverrideElement) -> Unit {

    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "FourPipeHeatValve"
        // The predicate reads the accessor each time it is called, so visibility follows any later
        // change to systemType or valveMode.
        it.hidden = HeatValveSwitchHidden(accessor)
        it.text = context.getString(R.string.fcu_vis_override_heatvalve)
    }

}
