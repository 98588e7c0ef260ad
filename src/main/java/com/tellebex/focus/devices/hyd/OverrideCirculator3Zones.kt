/*
 * Configures the third circulator's override element with the "Circulator3" tag, its localized
 * label and a predicate deciding visibility from the accessor's heatpumpSequence whenever it is
 * called.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class OverrideCirculator3Zones(
    private val context: MainApplication,
    private val accessor: HYDDeviceAccessor
): Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Circulator3"
        it.hidden = OverrideCirculator3ZonesHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_circulator3)
    }
}
