/*
 * Hidden exactly when element 4 of showMath(false) is false.
 */
package com.tellebex.focus.devices.base_hp

class MathSlot5Hidden(private val accessor: BaseHPDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return !accessor.showMath(false)[4]
    }
}
