/*
 * Shows the zone demand circuit 2 row only when the heatpump sequence equals 5.
 */
package com.tellebex.focus.devices.hyd

internal class ZoneDemandCirc2Hidden(private val accessor: HYDDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 5
    }
}
