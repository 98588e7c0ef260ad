package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotFourStagesHidesStage4Setpoint(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Excludes only FOUR_STAGES, so THREE_STAGES passes here but fails
     * CoolingNotThreeOrFourStagesHidesStage3.
     */
    override fun invoke(): Boolean = coolingMode.enumValue != CoolingMode.FOUR_STAGES
}
