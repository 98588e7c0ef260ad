package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlIsSupplyTemp31(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * True only for SUPPLY_TEMP. ControlNotSupplyTemp32 and ControlNotSupplyTemp33 both negate it.
     */
    override fun invoke(): Boolean = controlMode.enumValue == ControlMode.SUPPLY_TEMP
}
