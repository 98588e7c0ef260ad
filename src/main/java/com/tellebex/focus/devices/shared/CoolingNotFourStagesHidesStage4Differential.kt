package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotFourStagesHidesStage4Differential(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Identical to CoolingNotFourStagesHidesStage4Setpoint, but kept as a separate class that
     * changes on its own.
     */
    override fun invoke(): Boolean = coolingMode.enumValue != CoolingMode.FOUR_STAGES
}
