package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlIsDemand13(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Evaluated on each call and nothing is cached here. ControlNotDemand30 is its exact negation.
     */
    override fun invoke(): Boolean = controlMode.enumValue == ControlMode.DEMAND
}
