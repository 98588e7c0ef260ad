package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the exhaust fan status unless digital output 5 has function 2.
 *
 *  @param accessor     The device property accessors object.
 */

internal class ExhaustFanDO5Hidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    /**
     * Any value other than 2, including 0, hides the row.
     */
    override fun invoke() = accessor.digitalOutput5Function != 2
}
