/*
 * Fills in the switch-style cool-valve override element with its tag, a visibility predicate and a
 * localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

class CoolValveOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor, private val visualiser: FCUDeviceVisualiser)
    : (SwitchOver100OverrideElement) -> Unit {

    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "FourPipeCoolValve"
        // Visible only on hardware below 30, the complement of BasicCoolValveHidden under the same
        // systemType and valveMode.
        it.hidden = CoolValveHidden(accessor, visualiser)
        it.text = context.getString(R.string.fcu_vis_override_coolvalve)
    }

}
