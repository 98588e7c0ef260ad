/*
 * Sets the tag "Occupancy" and a localized label on a tri-state switch override element, and
 * assigns no hidden predicate, so the element keeps its existing visibility.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement
import kotlin.jvm.internal.Lambda

class OccupancyOverrideSetup(private val context: MainApplication
) : Lambda<Unit>(1), (SwitchTriStateOverrideElement) -> Unit {
    override fun invoke(it: SwitchTriStateOverrideElement) {
        it.tag = "Occupancy"
        it.text = context.getString(R.string.basehp_visualiser_override_occupancy)
    }
}
