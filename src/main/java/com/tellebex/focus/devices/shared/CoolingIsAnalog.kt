package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingIsAnalog(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * True only for ANALOG. CoolingNotAnalog is its exact negation.
     */
    override fun invoke(): Boolean = coolingMode.enumValue == CoolingMode.ANALOG
}
