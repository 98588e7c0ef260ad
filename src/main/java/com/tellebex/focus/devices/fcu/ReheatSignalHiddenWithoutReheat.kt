/*
 * Returns true only when the reheat output register reads NONE, so ANALOG and any other reheat
 * setting give false.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ReheatSignalHiddenWithoutReheat(private val systemSetupReheatOutput: EnumSignedRegisterWrapper<FCUHardwareConfig.ReheatOutput>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupReheatOutput.enumValue == FCUHardwareConfig.ReheatOutput.NONE
    }
}
