/*
 * Configures the fourth circulator's override element with the "Circulator4" tag, its localized
 * label and a hidden predicate that checks the accessor's heatpumpSequence each time it is called.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class OverrideCirculator4Boiler(private val context: MainApplication,
                                                    private val accessor: HYDDeviceAccessor):
        Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Circulator4"
        it.hidden = OverrideCirculator4BoilerHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_circulator4)
    }
}
