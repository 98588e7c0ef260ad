/*
 * Returns hidden when entry 3 of the flags from showMath(false) is false.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

internal class MathFunction4Hidden(private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean = !accessor.showMath(false)[3]
}
