/*
 * Reports the auxiliary input 4 row as hidden whenever analog input 4 mode is anything other than
 * 4.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class AuxiliaryInput4Hidden(private val accessor: BaseRTUDeviceAccessor) : (() -> Boolean) {
    override fun invoke(): Boolean = accessor.analogInput4Mode != 4
}
