/*
 * Hides the network variable binding field unless binding is enabled, the binding type is
 * NETWORK_VARIABLE and the device runs software version 720 or later. Failing any one of these
 * hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper

internal class OutputBindingWhenNetworkVariableHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper,
    private val outputBindingType: EnumBitMaskSignedRegisterWrapper<FLXOutputConfig.BindingType>,
    private val config: FLXOutputConfig
) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        return !outputBindingEnabled.boolValue ||
            outputBindingType.enumValue != FLXOutputConfig.BindingType.NETWORK_VARIABLE ||
            config.device.softwareVersion < 720
    }
}
