/*
 * Configures the boiler 1 override switch by giving it a fixed tag, a localised label and a hidden
 * predicate built from the shared accessor.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

internal class OverrideBoiler1(private val context: MainApplication, private val accessor: HYDDeviceAccessor) : (SwitchOver100OverrideElement) -> Unit
{
    override fun invoke(it: SwitchOver100OverrideElement)
    {
        it.tag = "Boiler1"
        // The predicate reads heatpumpSequence each time it is called, so it follows later
        // changes.
        it.hidden = OverrideBoiler1Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_boiler1)
    }
}
