package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotDemand(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Negation of ControlIsDemand. Unlike ControlNotDemandOrNotRtu, it ignores the device type.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.DEMAND
}
