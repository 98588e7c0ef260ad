/*
 * Returns true unless the device is a thermostat whose current output source is DISCHARGE_CONTROL.
 * Every non-thermostat device passes.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ThermostatNotDischargeControlCondition(
    private val config: SharedOutputConfig,
    private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Because of the short circuit, the thermostat source wrapper is read only for TSTDevice
        // instances.
        return config.device !is TSTDevice || outputSourceThermostatCurrent.enumValue != SharedOutputConfig.ThermostatOutputSource.DISCHARGE_CONTROL
    }
}
