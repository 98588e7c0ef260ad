/*
 * Hides the binding action field whenever the output binding enabled bit is clear.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper

internal class OutputBindingActionHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper
) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        return !outputBindingEnabled.boolValue
    }
}
