/*
 * Returns true when the device's own control-mode register is not PROPORTIONAL_BAND. VAV devices
 * use the VAV wrapper and thermostats use the thermostat wrapper.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAVOrThermostatNotProportionalBandCondition(
    private val config: SharedOutputConfig,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val controlModeTypeThermostat: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatControlMode>
) : () -> Boolean {
    /**
     * Order matters only for devices of both types, where the VAV branch wins. A device that is
     * neither type gets false, not true.
     */
    override fun invoke(): Boolean = when {
        config.device is VAVDevice -> controlModeTypeVAV.enumValue != SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND
        config.device is TSTDevice -> controlModeTypeThermostat.enumValue != SharedOutputConfig.ThermostatControlMode.PROPORTIONAL_BAND
        else -> false
    }
}
