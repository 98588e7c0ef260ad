package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotOutsideOrReturnHidesMaxTemp(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
):() -> Boolean {

    /**
     * Same exclusion list as CalculateNotOutsideOrReturnHidesMinTemp. The classes share no code, so
     * edits do not carry over.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue !in arrayOf(
        CalculateSupplySPUsing.OUTSIDE_TEMPERATURE, CalculateSupplySPUsing.RETURN_TEMPERATURE
    )

}
