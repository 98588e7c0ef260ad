/*
 * Returns true for every fan coil system type except FOUR_PIPE, reading the wrapped register's
 * enum value on each call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class AnalogInput2HiddenUnlessFourPipe(private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupFanCoilSystem.enumValue != FCUHardwareConfig.SystemType.FOUR_PIPE
    }
}
