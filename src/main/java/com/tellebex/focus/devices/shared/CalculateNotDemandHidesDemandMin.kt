package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotDemandHidesDemandMin(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>
): () -> Boolean {
    /**
     * Same test as CalculateNotDemandHidesDemandMax. Editing one class does not change the other.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND
}
