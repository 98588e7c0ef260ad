package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotDemandHidesDemandMax(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
): () -> Boolean {

    /**
     * Same test as CalculateNotDemandHidesDemandMin. The two share no code, so they can drift
     * apart.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND
}
