/*
 * Wraps a control-mode register as a no-argument Boolean function that reads the register again on
 * every call and returns true for every mode except SUPPLY_TEMP.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotSupplyTempHidesAnalogProportional(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>
):() -> Boolean {

    /**
     * Exact negation of ControlIsSupplyTemp, and identical to
     * ControlNotSupplyTempHidesAnalogIntegral.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.SUPPLY_TEMP
}
