/*
 * Configures the combined override element for circulators one and two, setting the
 * "Circulators12" tag, its localized label and a hidden predicate based on heatpumpSequence.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class OverrideCirculators12(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor):
        Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Circulators12"
        it.hidden = OverrideCirculators12Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_circulators12)
    }
}
