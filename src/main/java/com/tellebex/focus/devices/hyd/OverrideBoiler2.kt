/*
 * Configures the tri-state override for boiler 2 by setting its "Boiler2" tag and its label from a
 * string resource, and attaching a predicate that hides it based on heatpumpSequence.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

internal class OverrideBoiler2(private val context: MainApplication, private val accessor: HYDDeviceAccessor) : (SwitchTriStateOffOnAutoOverrideElement) -> Unit
{
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement)
    {
        it.tag = "Boiler2"
        // A new predicate is created for each element; it keeps only the accessor and reads the
        // sequence when called.
        it.hidden = OverrideBoiler2Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_boiler2)
    }
}
