/*
 * Predicate that is true for any device that is not a TSTDevice. For a thermostat it is true only
 * when the current output source is not DEMAND and not MATH_1 through MATH_5. For example,
 * OCCUPANCY gives true and MATH_3 gives false. ThermostatOutputReset checks the same source list.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ThermostatNotMathSource(private val config: SharedOutputConfig, private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>): () -> Boolean {
    override fun invoke(): Boolean =
        config.device !is TSTDevice || !arrayOf(SharedOutputConfig.ThermostatOutputSource.DEMAND,
        SharedOutputConfig.ThermostatOutputSource.MATH_1,
        SharedOutputConfig.ThermostatOutputSource.MATH_2,
        SharedOutputConfig.ThermostatOutputSource.MATH_3,
        SharedOutputConfig.ThermostatOutputSource.MATH_4,
        SharedOutputConfig.ThermostatOutputSource.MATH_5).contains(outputSourceThermostatCurrent.enumValue)
}
