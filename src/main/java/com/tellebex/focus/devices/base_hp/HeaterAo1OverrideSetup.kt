/*
 * Configures the basic HeaterAO1 override element with its tag, a localized label and a hidden
 * predicate.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import kotlin.jvm.internal.Lambda

class HeaterAo1OverrideSetup(private val context: MainApplication,
                             private val visualiser: BaseHPDeviceVisualiser,
                             private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (BasicOver100OverrideElement) -> Unit {
    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "HeaterAO1"
        // The predicate hides the element below hardware 30, when aux heat is not displayed, when
        // analogOutput1Function is 0, or when analogOutput1HeatMode is nonzero. The switch variant
        // tests heat mode the opposite way.
        it.hidden = HeaterAo1OverrideHidden(visualiser, accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_heaterao1)
    }
}
