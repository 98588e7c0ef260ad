package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotAnalog29(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Exact negation of CoolingIsAnalog23, so both NONE and ONE_STAGE give true.
     */
    override fun invoke(): Boolean = coolingMode.enumValue != CoolingMode.ANALOG
}
