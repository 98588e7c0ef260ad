/*
 * Returns true when the device's own control-mode register is PROPORTIONAL_BAND. VAV devices use
 * the VAV wrapper and thermostats use the thermostat one.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAVOrThermostatProportionalBandCondition(
    private val config: SharedOutputConfig,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val controlModeTypeThermostat: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatControlMode>
) : () -> Boolean {
    /**
     * A device that is neither VAV nor thermostat gets false, just as in the "not proportional
     * band" condition. So for such a device both conditions are false.
     */
    override fun invoke(): Boolean = when {
        config.device is VAVDevice -> controlModeTypeVAV.enumValue == SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND
        config.device is TSTDevice -> controlModeTypeThermostat.enumValue == SharedOutputConfig.ThermostatControlMode.PROPORTIONAL_BAND
        else -> false
    }
}
