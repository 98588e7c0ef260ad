/*
 * Hides the element when the heat pump sequence is 0, 4 or 5.
 */
package com.tellebex.focus.devices.hyd

internal class TankHidden(private val accessor: HYDDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = arrayOf(0, 4, 5).contains(accessor.heatpumpSequence)
}
