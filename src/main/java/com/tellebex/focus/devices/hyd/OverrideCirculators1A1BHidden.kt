/*
 * Hidden unless heatpumpSequence equals 4, matching the circulators 3 to 5 rule.
 */
package com.tellebex.focus.devices.hyd

internal class OverrideCirculators1A1BHidden(private val accessor: HYDDeviceAccessor) : () -> Boolean
{
    override fun invoke(): Boolean
    {
        return accessor.heatpumpSequence != 4
    }
}
