/*
 * Sets the tag and localized label of the fan override element; it assigns no hidden predicate, so
 * it leaves the element's visibility as it was.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.FCUFanOverrideElement

class FanOverride(private val context: MainApplication)
    : (FCUFanOverrideElement) -> Unit {

    override fun invoke(it: FCUFanOverrideElement) {
        it.tag = "Fan"
        it.text = context.getString(R.string.fcu_vis_override_fan)
    }

}
