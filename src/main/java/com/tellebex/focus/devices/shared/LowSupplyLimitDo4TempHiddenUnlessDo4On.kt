/*
 * Under DIGITAL_OUTPUT use, it is true until the low supply limit's DO4 bit is set. Under any
 * other use it is always true, whatever DO4's bit holds.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitDo4TempHiddenUnlessDo4On(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
    private val config: SharedHeatingConfig,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return if (lslUse.enumValue == LowSupplyLimitUse.DIGITAL_OUTPUT) {
            !config.lslActivateDO4.boolValue
        } else {
            true
        }
    }
}
