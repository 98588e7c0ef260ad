/*
 * Configures an override element for the first compressor: when invoked with the element, it sets
 * the "Compressor1" tag, a localized label and a hidden predicate built from the accessor.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class Compressor1Override(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor):
        Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Compressor1"
        // The predicate is assigned unevaluated and reads heatpumpSequence only when called.
        it.hidden = Compressor1OverrideHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_compressor1)
    }
}
