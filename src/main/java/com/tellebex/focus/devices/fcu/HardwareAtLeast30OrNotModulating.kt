/*
 * Returns false only when hardware version is below 30 and valve mode is MODULATING; from version
 * 30 up the mode register is skipped.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class HardwareAtLeast30OrNotModulating(
    private val config: FCUHardwareConfig,
    private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return config.device.hardwareVersion >= 30 || systemSetupValveMode.enumValue != FCUHardwareConfig.ValveMode.MODULATING
    }
}
