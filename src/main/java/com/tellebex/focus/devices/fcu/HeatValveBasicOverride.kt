/*
 * Fills in the basic heat-valve override element with its tag, a visibility predicate and a
 * localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

class HeatValveBasicOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor)
    : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "FourPipeHeatValve"
        // HeatValveSwitchOverride uses the same tag; valveMode 1 here versus 0 there means at most
        // one is visible.
        it.hidden = HeatValveBasicHidden(accessor)
        it.text = context.getString(R.string.fcu_vis_override_heatvalve)
    }

}
