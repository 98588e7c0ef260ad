/*
 * Returns true for every system type other than TWO_PIPE, so FOUR_PIPE gives true here, unlike the
 * four-pipe predicates.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ValveOutputHiddenUnlessTwoPipe(private val systemSetupFanCoilSystem: EnumSignedRegisterWrapper<FCUHardwareConfig.SystemType>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupFanCoilSystem.enumValue != FCUHardwareConfig.SystemType.TWO_PIPE
    }
}
