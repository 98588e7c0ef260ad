/*
 * Returns true when digital output 5's function code is anything other than 1, or when the output
 * is proportional.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class DigitalOutput5Override(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = accessor.digitalOutput5Function != 1 || accessor.isDigitalOutput5Proportional
}
