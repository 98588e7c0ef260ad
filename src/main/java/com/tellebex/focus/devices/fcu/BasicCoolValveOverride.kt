/*
 * Fills in a basic cool-valve override element with its tag, a visibility predicate and a
 * localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

class BasicCoolValveOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor, private val visualiser: FCUDeviceVisualiser)
    : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        // CoolValveOverride uses the same tag, and the two predicates split on hardwareVersion 30,
        // so at most one of them is visible.
        it.tag = "FourPipeCoolValve"
        it.hidden = BasicCoolValveHidden(accessor, visualiser)
        it.text = context.getString(R.string.fcu_vis_override_coolvalve)
    }

}
