/*
 * Hides the geo supply temperature row for any heatpump sequence other than 4.
 */
package com.tellebex.focus.devices.hyd

internal class GeoSupplyTemperatureHidden(private val accessor: HYDDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return accessor.heatpumpSequence != 4
    }
}
