/*
 * Marks the analog output 1 row as hidden whenever the accessor reports that output as inactive.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class AnalogOutput1Hidden(private val accessor: BaseBRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return !accessor.isAnalogOutput1Active
    }
}
