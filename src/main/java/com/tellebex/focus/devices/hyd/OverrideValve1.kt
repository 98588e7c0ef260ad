/*
 * Configures the first valve's override element with the "Valve1" tag, its localized label and a
 * hidden predicate that reads the accessor's heatpumpSequence.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class OverrideValve1(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor): Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Valve1"
        it.hidden = OverrideValve1Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_valve1)
    }
}
