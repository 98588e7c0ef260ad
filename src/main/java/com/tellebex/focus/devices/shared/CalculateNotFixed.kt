/*
 * Predicate that is true for every supply setpoint source except FIXED, so DEMAND, for example,
 * gives true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotFixed(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
):() -> Boolean {

    override fun invoke(): Boolean = calculateSPUsing.enumValue != CalculateSupplySPUsing.FIXED
}
