/*
 * Shows the dual energy row only when the heatpump sequence equals 5.
 */
package com.tellebex.focus.devices.hyd

internal class DualEnergyHidden(private val accessor: HYDDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 5
    }
}
