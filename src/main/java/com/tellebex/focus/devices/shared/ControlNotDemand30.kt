package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotDemand30(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Negation of ControlIsDemand13. Unlike ControlNotDemandOrNotRtu3, it ignores the device type.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.DEMAND
}
