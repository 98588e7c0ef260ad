/*
 * True for every low-supply-limit use other than ANALOG_OUTPUT, so NONE and DIGITAL_OUTPUT both
 * give true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitIntegralHiddenUnlessAnalog(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return (lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT)
    }
}
