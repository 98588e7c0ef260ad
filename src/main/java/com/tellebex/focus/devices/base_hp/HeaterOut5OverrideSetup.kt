/*
 * Configures the HeaterOut5 override element with its tag, a localized label and a hidden
 * predicate.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import kotlin.jvm.internal.Lambda

class HeaterOut5OverrideSetup(private val context: MainApplication,
                              private val visualiser: BaseHPDeviceVisualiser,
                              private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (BasicOver100OverrideElement) -> Unit {
    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "HeaterOut5"
        // Unlike the HeaterAO1 predicates, this one hides the element from hardware 30 up. For
        // example, hardware 29 with aux heat displayed, a nonzero output function and heat mode 0
        // leaves it visible.
        it.hidden = HeaterOut5OverrideHidden(visualiser, accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_heaterout5)
    }
}
