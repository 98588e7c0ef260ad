package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotSupplyTempHidesAnalogIntegral(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Same test as ControlNotSupplyTempHidesAnalogProportional. Edits to one class do not reach the
     * other.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.SUPPLY_TEMP
}
