/*
 * Decides whether the local-output binding selector is hidden, using the binding enabled bit, the
 * binding type, the software version and the local output list.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArrayBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper

internal class OutputBindingWhenLocalOutputHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper,
    private val config: FLXOutputConfig,
    private val outputBindingType: EnumBitMaskSignedRegisterWrapper<FLXOutputConfig.BindingType>,
    private val outputBindingWhenLocalOutput: ArrayBitMaskSignedRegisterWrapper
) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        // Because && binds tighter than ||, this hides the selector in three cases: binding is
        // off, the version is at least 720 and the type is not LOCAL_OUTPUT, or the list is empty.
        // Below 720 the type is not checked.
        return !outputBindingEnabled.boolValue ||
            config.device.softwareVersion >= 720 &&
            outputBindingType.enumValue != FLXOutputConfig.BindingType.LOCAL_OUTPUT ||
            outputBindingWhenLocalOutput.values.size == 0
    }
}
