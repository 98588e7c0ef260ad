/*
 * Prepares a single tri-state override that covers the circulator pair 2A and 2B, giving it a
 * fixed tag, a string resource label and a hidden predicate that tests sequence 4.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

internal class OverrideCirculators2A2B(private val context: MainApplication, private val accessor: HYDDeviceAccessor) : (SwitchTriStateOffOnAutoOverrideElement) -> Unit
{
    override fun invoke(it: SwitchTriStateOffOnAutoOverrideElement)
    {
        it.tag = "Circulators2A2B"
        // Shares its visibility with the 1A1B pair because both are shown only in sequence 4.
        it.hidden = OverrideCirculators2A2BHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_circulators2a2b)
    }
}
