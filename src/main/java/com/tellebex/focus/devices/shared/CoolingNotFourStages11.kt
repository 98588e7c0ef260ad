package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotFourStages11(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Excludes only FOUR_STAGES, so THREE_STAGES passes here but fails
     * CoolingNotThreeOrFourStages10.
     */
    override fun invoke(): Boolean = coolingMode.enumValue != CoolingMode.FOUR_STAGES
}
