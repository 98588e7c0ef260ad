/*
 * Hides a row unless the setpoint source read from calculateSPUsing is DEMAND, OUTSIDE_TEMPERATURE
 * or RETURN_TEMPERATURE, checked again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * For example, FIXED gives true and OUTSIDE_TEMPERATURE gives false.
 */
internal class CalculateNotDemandOutsideOrReturnHidesSupplySpMax(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
):() -> Boolean {


    /**
     * Same three-value exclusion as CalculateNotDemandOutsideOrReturnHidesSupplySpMin. Changing one
     * list leaves the other unchanged.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue !in arrayOf(
        CalculateSupplySPUsing.DEMAND, CalculateSupplySPUsing.OUTSIDE_TEMPERATURE, CalculateSupplySPUsing.RETURN_TEMPERATURE
    )
}
