/*
 * Returns false only when the system is FOUR_PIPE and the valve mode is ON_OFF; for any
 * non-four-pipe system the valve mode is never read.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class NotFourPipeOnOff(
    private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>,
    private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupFanCoilSystem.enumValue != FCUHardwareConfig.SystemType.FOUR_PIPE || systemSetupValveMode.enumValue != FCUHardwareConfig.ValveMode.ON_OFF
    }
}
