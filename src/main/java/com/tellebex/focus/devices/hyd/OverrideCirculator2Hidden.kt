/*
 * Hidden unless heatpumpSequence is 5; for example, with a value of 4 this returns true.
 */
package com.tellebex.focus.devices.hyd

internal class OverrideCirculator2Hidden(private val accessor: HYDDeviceAccessor) : () -> Boolean
{
    override fun invoke(): Boolean
    {
        return accessor.heatpumpSequence != 5
    }
}
