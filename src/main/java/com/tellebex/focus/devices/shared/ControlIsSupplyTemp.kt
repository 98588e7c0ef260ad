package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlIsSupplyTemp(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * True only for SUPPLY_TEMP. ControlNotSupplyTempHidesAnalogProportional and
     * ControlNotSupplyTempHidesAnalogIntegral both negate it.
     */
    override fun invoke(): Boolean = controlMode.enumValue == ControlMode.SUPPLY_TEMP
}
