/*
 * Supplies the heating output 5 row's hidden check, which returns false on every call.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor

internal class HeatingOutput5Hidden(
    private val accessor: BaseBRTUDeviceAccessor
) : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
