package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotSupplyTemp32(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Exact negation of ControlIsSupplyTemp31, and identical to ControlNotSupplyTemp33.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.SUPPLY_TEMP
}
