/*
 * Predicate that is true only when the supply setpoint source is none of DEMAND,
 * OUTSIDE_TEMPERATURE or RETURN_TEMPERATURE.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotDemandOutsideOrReturnHidesSupplySpMin(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
):() -> Boolean {

    /**
     * A new array is built on each call. FIXED is not in the list, so FIXED gives true.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue !in arrayOf(
        CalculateSupplySPUsing.DEMAND, CalculateSupplySPUsing.OUTSIDE_TEMPERATURE, CalculateSupplySPUsing.RETURN_TEMPERATURE
    )

}
