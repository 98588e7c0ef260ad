/*
 * Sets the tag and localized label of the system-mode override element, with no hidden predicate,
 * so its visibility stays as it was.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.FCUSystemOverrideElement

class SystemModeOverride(private val context: MainApplication)
    : (FCUSystemOverrideElement) -> Unit {

    override fun invoke(it: FCUSystemOverrideElement) {
        it.tag = "System"
        it.text = context.getString(R.string.fcu_vis_override_systemmode)
    }

}
