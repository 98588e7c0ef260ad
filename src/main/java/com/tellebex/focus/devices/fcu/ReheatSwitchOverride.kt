/*
 * Fills in the switch-style reheat override element with its tag, a visibility predicate and a
 * localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

class ReheatSwitchOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor)
    : (SwitchOver100OverrideElement) -> Unit {

    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "Reheat"
        // The predicate reads valveMode on each call, so visibility follows later changes to that
        // value.
        it.hidden = ReheatSwitchHidden(accessor)
        it.text = context.getString(R.string.fcu_vis_override_reheat)
    }

}
