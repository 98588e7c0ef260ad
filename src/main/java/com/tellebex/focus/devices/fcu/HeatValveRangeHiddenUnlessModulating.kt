/*
 * Returns true whenever the valve mode register reads anything but MODULATING, for example ON_OFF;
 * the value is reread each call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class HeatValveRangeHiddenUnlessModulating(private val systemSetupValveMode: EnumSignedRegisterWrapper<FCUHardwareConfig.ValveMode>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupValveMode.enumValue != FCUHardwareConfig.ValveMode.MODULATING
    }
}
