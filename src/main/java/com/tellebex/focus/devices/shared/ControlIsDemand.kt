package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlIsDemand(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Evaluated on each call and nothing is cached here. ControlNotDemand is its exact negation.
     */
    override fun invoke(): Boolean = controlMode.enumValue == ControlMode.DEMAND
}
