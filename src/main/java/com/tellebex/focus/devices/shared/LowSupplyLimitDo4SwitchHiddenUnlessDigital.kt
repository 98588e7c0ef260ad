/*
 * True unless the low supply limit uses DIGITAL_OUTPUT, matching
 * LowSupplyLimitDo5SwitchHiddenUnlessDigital; NONE and ANALOG_OUTPUT both give true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitDo4SwitchHiddenUnlessDigital(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT)
    }
}
