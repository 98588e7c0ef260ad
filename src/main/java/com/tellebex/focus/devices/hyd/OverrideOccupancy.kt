/*
 * Configures the occupancy override switch with only a tag and a localised label. Unlike the other
 * overrides here, it takes no accessor and assigns no hidden predicate.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

internal class OverrideOccupancy(private val context: MainApplication) : (SwitchTriStateOffOnAutoOverrideElement) -> Unit
{
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement)
    {
        it.tag = "Occupancy"
        it.text = context.getString(R.string.hyd_visualiser_override_occupancy)
    }
}
