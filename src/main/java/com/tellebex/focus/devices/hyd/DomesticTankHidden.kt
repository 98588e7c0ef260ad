/*
 * Hides the element for every heat pump sequence other than 5.
 */
package com.tellebex.focus.devices.hyd

internal class DomesticTankHidden(private val accessor: HYDDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = accessor.heatpumpSequence != 5
}
