/*
 * Returns true for every discharge mode except HEATING_WITH_COOLING_DISABLE, the exact opposite of
 * the matching condition. The wrapper is read again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class DischargeNotHeatingWithCoolingDisabledCondition(
    private val dischargeMode: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatDischargeMode>
) : () -> Boolean {
    override fun invoke(): Boolean = dischargeMode.enumValue != SharedOutputConfig.ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
}
