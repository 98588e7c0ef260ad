/*
 * Returns true only when the discharge mode wrapper's enum value is HEATING_WITH_COOLING_DISABLE.
 * It reads the wrapper on each call and stores no result of its own.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class DischargeHeatingWithCoolingDisabledRepeatCondition(
    private val dischargeMode: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatDischargeMode>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return dischargeMode.enumValue == SharedOutputConfig.ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
    }
}
