/*
 * Configures the tri-state override for circulator 5 with its fixed tag, its localised label and a
 * predicate that hides it unless the accessor reports heatpump sequence 4.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

internal class OverrideCirculator5(private val context: MainApplication, private val accessor: HYDDeviceAccessor) : (SwitchTriStateOffOnAutoOverrideElement) -> Unit
{
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement)
    {
        it.tag = "Circulator5"
        // The predicate is evaluated on demand, so the element can reflect the current sequence.
        it.hidden = OverrideCirculator5Hidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_circulator5)
    }
}
