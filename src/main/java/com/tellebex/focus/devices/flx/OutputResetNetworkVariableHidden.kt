/*
 * Shows the reset network variable field only when three things hold: the source is a signed
 * register, the software version is 720 or later, and the setpoint mode is RESET_NETWORK. Every
 * other case hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputResetNetworkVariableHidden(
    private val outputConfig: FLXOutputConfig,
    private val setupSetpointMode: EnumBitMaskSignedRegisterWrapper<FLXOutputConfig.SetpointMode>
): Function0<Boolean> {

    override fun invoke(): Boolean {
        if (outputConfig.outputSource !is SignedRegisterWrapper) {
            return true
        }
        if (outputConfig.device.softwareVersion >= 720 && setupSetpointMode.enumValue == FLXOutputConfig.SetpointMode.RESET_NETWORK) {
            return false
        }
        return true
    }
}
