/*
 * Configures a Valve2 override element: its tag, a visibility check and a localized label.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class OverrideValve2(private val context: MainApplication, private val accessor: HYDDeviceAccessor): Function1<SwitchTriStateOffOnAutoOverrideElement, Unit> {
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement) {
        it.tag = "Valve2"
        // Checked on each call, and only heatpumpSequence 5 shows the element, as for Valve1.
        it.hidden = OverrideValve2Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_valve2)
    }
}
