/*
 * Hides the heating output 4 row whenever the accessor reports digital output 4 as inactive.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class HeatingOutput4Hidden(private val accessor: BaseBRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // No connection flag is checked here, unlike the cooling stage predicates.
        return !accessor.isDigitalOutput4Active
    }
}
