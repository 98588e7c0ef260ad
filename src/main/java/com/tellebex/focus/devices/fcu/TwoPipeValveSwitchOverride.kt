/*
 * Fills in the switch-style two-pipe valve override element with its tag, a visibility predicate
 * and a localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

class TwoPipeValveSwitchOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor)
    : (SwitchOver100OverrideElement) -> Unit {

    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "TwoPipeValve"
        // Needs systemType 0, which rules out every four-pipe predicate here that requires
        // systemType 1.
        it.hidden = TwoPipeValveHidden(accessor)
        it.text = context.getString(R.string.fcu_vis_override_valve)
    }

}
