package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotAnalog(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Exact negation of CoolingIsAnalog, so both NONE and ONE_STAGE give true.
     */
    override fun invoke(): Boolean = coolingMode.enumValue != CoolingMode.ANALOG
}
