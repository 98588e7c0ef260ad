/*
 * Returns true, which hides a row, for every heatpump sequence except 4.
 */
package com.tellebex.focus.devices.hyd

internal class HeatpumpSequenceNotFourHidden(private val accessor: HYDDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 4
    }
}
