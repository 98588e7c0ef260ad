/*
 * Shows the heating digital output 5 row only for output 5 functions 1 and 3, and hides it for
 * every other value.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class StatusHeatingDo5Hidden(private val accessor: BaseRTUDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean = 1 != accessor.digitalOutput5Function && 3 != accessor.digitalOutput5Function
}
