/*
 * Predicate that is true when the supply setpoint source is neither OUTSIDE_TEMPERATURE nor
 * RETURN_TEMPERATURE.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotOutsideOrReturnHidesMinTemp(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
):() -> Boolean {

    /**
     * DEMAND gives true here but false in CalculateNotDemandOutsideOrReturnHidesSupplySpMin.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue !in arrayOf(
        CalculateSupplySPUsing.OUTSIDE_TEMPERATURE, CalculateSupplySPUsing.RETURN_TEMPERATURE
    )
}
