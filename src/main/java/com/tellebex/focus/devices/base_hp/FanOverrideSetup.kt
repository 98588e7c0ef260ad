/*
 * Sets the tag "Fan" and a localized label on a tri-state switch override element, and assigns no
 * hidden predicate, so the element keeps whatever visibility it already had.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement
import kotlin.jvm.internal.Lambda

class FanOverrideSetup(private val context: MainApplication
) : Lambda<Unit>(1), (SwitchTriStateOverrideElement) -> Unit {
    override fun invoke(it: SwitchTriStateOverrideElement) {
        it.tag = "Fan"
        it.text = context.getString(R.string.basehp_visualiser_override_fan)
    }
}
