/*
 * True for every low-supply-limit use except ANALOG_OUTPUT. This is the same test as the Integral,
 * Proportional and WhenBelow predicates.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitDo4PermissionHiddenUnlessAnalog(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT)
    }
}
