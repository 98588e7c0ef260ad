/*
 * Configures the diverting valve override, which uses its own element type rather than a switch,
 * by setting its tag, its localised label and a hidden predicate that shows it only for sequence
 * 4.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.DivertingValveOverrideElement

internal class OverrideDivertingValve(private val context: MainApplication, private val accessor: HYDDeviceAccessor) : (DivertingValveOverrideElement) -> Unit
{
    override fun invoke(it: DivertingValveOverrideElement)
    {
        it.tag = "DivertingValve"
        // The predicate is given the shared accessor, so it reads the live heatpumpSequence value.
        it.hidden = OverrideDivertingValveHidden(accessor)
        it.text = context.getString(R.string.hyd_visualiser_override_divertingvalve)
    }
}
