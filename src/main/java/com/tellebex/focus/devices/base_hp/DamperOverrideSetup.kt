/*
 * Configures a damper override element with its tag, a localized label and a hidden predicate
 * built from this setup's visualiser and accessor.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import kotlin.jvm.internal.Lambda

class DamperOverrideSetup(private val context: MainApplication,
                          private val visualiser: BaseHPDeviceVisualiser,
                          private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (BasicOver100OverrideElement) -> Unit {
    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "Damper"
        // The predicate object is stored rather than its result, so the device and accessor values
        // are read each time it is invoked, not at setup.
        it.hidden = DamperOverrideHidden(visualiser, accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_damper)
    }
}
