/*
 * Gives a Boolean from the hardware version and the fan coil system type, both read afresh on each
 * invoke.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * Negation of HardwareBelow30AndFourPipe: true unless hardware is below 30 and four-pipe.
 */
internal class HardwareAtLeast30OrNotFourPipe(
    private val config: FCUHardwareConfig,
    private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // For example, hardware 29 with FOUR_PIPE gives false, and hardware 30 passes.
        return config.device.hardwareVersion >= 30 || systemSetupFanCoilSystem.enumValue != FCUHardwareConfig.SystemType.FOUR_PIPE
    }
}
