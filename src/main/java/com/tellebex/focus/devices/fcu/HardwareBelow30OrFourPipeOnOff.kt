/*
 * Gives a Boolean from the hardware version, the fan coil system type and the valve mode, all
 * reread at each invoke.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * && binds tighter than ||, so hardware below 30 always passes; otherwise four-pipe with ON_OFF.
 */
internal class HardwareBelow30OrFourPipeOnOff(
    private val config: FCUHardwareConfig,
    private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>,
    private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // For example, hardware 30 with FOUR_PIPE and MODULATING gives false, and hardware 30 with
        // FOUR_PIPE and ON_OFF gives true.
        return config.device.hardwareVersion < 30 || systemSetupFanCoilSystem.enumValue == FCUHardwareConfig.SystemType.FOUR_PIPE && systemSetupValveMode.enumValue == FCUHardwareConfig.ValveMode.ON_OFF
    }
}
