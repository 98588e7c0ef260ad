/*
 * Hides the local-input binding selector unless four things hold: binding is enabled, the type is
 * LOCAL_INPUT, the software version is 720 or later, and the local input list is not empty.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArrayBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper

internal class OutputBindingWhenLocalInputHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper,
    private val outputBindingType: EnumBitMaskSignedRegisterWrapper<FLXOutputConfig.BindingType>,
    private val config: FLXOutputConfig,
    private val outputBindingWhenLocalInput: ArrayBitMaskSignedRegisterWrapper
) :
    () -> Boolean {

    override operator fun invoke(): Boolean {
        // Any single failed test hides the row, so an empty values list hides it even when
        // everything else matches.
        return !outputBindingEnabled.boolValue ||
            outputBindingType.enumValue != FLXOutputConfig.BindingType.LOCAL_INPUT ||
            config.device.softwareVersion < 720 || outputBindingWhenLocalInput.values.size == 0
    }
}
