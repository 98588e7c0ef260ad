/*
 * Checks whether the discharge mode read from the register wrapper is
 * HEATING_WITH_COOLING_DISABLE. The wrapper is read again on every call, so the result follows
 * later register changes.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class DischargeHeatingWithCoolingDisabledCondition(
    private val dischargeMode: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatDischargeMode>
) : () -> Boolean {
    override fun invoke(): Boolean = dischargeMode.enumValue == SharedOutputConfig.ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
}
