/*
 * Returns the inverse of outputBindingEnabled.boolValue, so it is true exactly when that flag
 * reads false.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper

internal class OutputBindingConditionHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper
) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        return !outputBindingEnabled.boolValue
    }
}
