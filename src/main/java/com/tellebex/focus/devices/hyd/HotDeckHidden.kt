/*
 * Hides the element unless the heat pump sequence is 0 or 4.
 */
package com.tellebex.focus.devices.hyd

internal class HotDeckHidden(private val accessor: HYDDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = !arrayOf(0, 4).contains(accessor.heatpumpSequence)
}
