/*
 * For a thermostat, returns true only when the special function is RADIANT_FLOOR. Every other
 * device gets true, so for non-thermostats this and the "not radiant floor" condition both hold.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice

internal class ThermostatRadiantFloorCondition(
    private val config: SharedOutputConfig,
    private val specialFunctionThermostat: ThermostatSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.ThermostatSpecialFunction>,
) : () -> Boolean {
    override fun invoke(): Boolean = when (config.device) {
        is TSTDevice -> (specialFunctionThermostat.enumValue == SharedOutputConfig.ThermostatSpecialFunction.RADIANT_FLOOR)
        else -> true
    }
}
