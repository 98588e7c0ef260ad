/*
 * Hides the heating analog output 1 status row whenever the accessor reports that output as
 * inactive.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class StatusHeatingAo1Hidden(private val accessor: BaseRTUDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean = !accessor.isAnalogOutput1Active
}
