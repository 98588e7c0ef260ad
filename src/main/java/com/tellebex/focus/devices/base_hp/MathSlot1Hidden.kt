/*
 * Hidden exactly when element 0 of showMath(false) is false.
 */
package com.tellebex.focus.devices.base_hp

class MathSlot1Hidden(private val accessor: BaseHPDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return !accessor.showMath(false)[0]
    }
}
