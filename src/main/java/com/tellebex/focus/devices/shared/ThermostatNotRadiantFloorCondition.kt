/*
 * Returns true for any device that is not a thermostat. For a thermostat, it returns true only if
 * the special function is not RADIANT_FLOOR.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice

internal class ThermostatNotRadiantFloorCondition(
    private val config: SharedOutputConfig,
    private val specialFunctionThermostat: ThermostatSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.ThermostatSpecialFunction>,
) : () -> Boolean {
    override fun invoke(): Boolean = when (config.device) {
        !is TSTDevice -> true
        else -> specialFunctionThermostat.enumValue != SharedOutputConfig.ThermostatSpecialFunction.RADIANT_FLOOR
    }
}
