/*
 * Sets up a tri-state override switch when invoked: it tags the switch "Compressor2", labels it
 * from a string resource, and hides it unless the accessor's heatpumpSequence is 4.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class Compressor2Override(
    private val context: MainApplication,
    private val accessor: HYDDeviceAccessor
): (SwitchTriStateOffOnAutoOverrideElement) -> Unit {

    override fun invoke(view: SwitchTriStateOffOnAutoOverrideElement) {
        view.tag = "Compressor2"
        view.hidden = Compressor2OverrideHidden(accessor)
        view.text = context.getString(R.string.hyd_visualiser_override_compressor2)
    }

}
