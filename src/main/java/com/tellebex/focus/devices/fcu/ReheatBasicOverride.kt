/*
 * Fills in the basic reheat override element with its tag, a visibility predicate and a localized
 * label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

class ReheatBasicOverride(private val context: MainApplication, private val accessor: FCUDeviceAccessor)
    : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "Reheat"
        // ReheatSwitchOverride uses the same tag; valveMode 1 versus 0 keeps at most one visible.
        it.hidden = ReheatBasicHidden(accessor)
        it.text = context.getString(R.string.fcu_vis_override_reheat)
    }

}
