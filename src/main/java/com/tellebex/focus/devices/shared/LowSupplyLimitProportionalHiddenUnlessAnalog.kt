/*
 * Same test as LowSupplyLimitIntegralHiddenUnlessAnalog: false only while the low supply limit
 * uses ANALOG_OUTPUT.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitProportionalHiddenUnlessAnalog(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT)
    }
}
