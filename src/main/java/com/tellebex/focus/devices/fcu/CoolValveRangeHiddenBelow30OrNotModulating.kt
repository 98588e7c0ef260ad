/*
 * Returns false only when the device hardware version is at least 30 and the valve mode is
 * MODULATING; below 30 the mode register is never read.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolValveRangeHiddenBelow30OrNotModulating(
    private val config: FCUHardwareConfig,
    private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return config.device.hardwareVersion < 30 || systemSetupValveMode.enumValue != FCUHardwareConfig.ValveMode.MODULATING
    }
}
