/*
 * Configures the auxiliary-heat override element by giving it the "AuxiliaryHeat" tag, its
 * localized label and a hidden predicate that reads the accessor's heatpumpSequence.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

class OverrideAuxiliaryHeat(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor): Function1<SwitchOver100OverrideElement, Unit> {
    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "AuxiliaryHeat"
        it.hidden = OverrideAuxiliaryHeatHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_auxiliaryheat)
    }
}
