/*
 * Returns true for every reheat output setting except ANALOG, including NONE; the register value
 * is read at each invocation.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ReheatOutputNotAnalog(private val systemSetupReheatOutput: EnumSignedRegisterWrapper<FCUHardwareConfig.ReheatOutput>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return systemSetupReheatOutput.enumValue != FCUHardwareConfig.ReheatOutput.ANALOG
    }
}
