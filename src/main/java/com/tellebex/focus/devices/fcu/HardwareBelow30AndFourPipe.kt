/*
 * Returns true only for hardware versions below 30 with a FOUR_PIPE system; from 30 upward the
 * system type register is not read.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class HardwareBelow30AndFourPipe(
    private val config: FCUHardwareConfig,
    private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return config.device.hardwareVersion < 30 && systemSetupFanCoilSystem.enumValue == FCUHardwareConfig.SystemType.FOUR_PIPE
    }
}
