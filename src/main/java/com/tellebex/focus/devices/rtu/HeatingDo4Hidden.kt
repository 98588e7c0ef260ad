/*
 * Reports the heating row for digital output 4 as hidden whenever the accessor says that output is
 * inactive.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

class HeatingDo4Hidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return !accessor.isDigitalOutput4Active
    }
}
