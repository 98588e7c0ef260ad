/*
 * Returns true whenever the freeze register's boolean value reads false, and false once it is set.
 */
package com.tellebex.focus.devices.shared

internal class Ao1FreezeValueHiddenWhileFreezeOff(
    private val ao1Freeze: SignedRegisterWrapper100,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !ao1Freeze.boolValue
    }
}
