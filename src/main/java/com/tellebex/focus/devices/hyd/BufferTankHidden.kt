/*
 * Reports the element hidden unless the accessor's heat pump sequence is 5.
 */
package com.tellebex.focus.devices.hyd

internal class BufferTankHidden(private val accessor: HYDDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = accessor.heatpumpSequence != 5
}
