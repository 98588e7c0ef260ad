/*
 * Gives a Boolean from the hardware version, the fan coil system type and the valve mode, and
 * rereads them on each invoke.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * Hardware 30 and up always passes; below 30 it needs four-pipe or a modulating valve.
 */
internal class HardwareAtLeast30OrFourPipeOrModulating(
    private val config: FCUHardwareConfig,
    private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>,
    private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // For example, hardware 29 with TWO_PIPE and ON_OFF gives false, and hardware 29 with
        // TWO_PIPE and MODULATING gives true.
        return config.device.hardwareVersion >= 30 || (config.device.hardwareVersion < 30 && (systemSetupFanCoilSystem.enumValue == FCUHardwareConfig.SystemType.FOUR_PIPE || systemSetupValveMode.enumValue == FCUHardwareConfig.ValveMode.MODULATING))
    }
}
