/*
 * Returns true for older firmware without userInfo 5, or when the device's own output source
 * register reads OFF. VAV devices use the VAV-with-damper source and thermostats use the
 * thermostat source. All values are read on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class OutputSourceOffOrOldVersionCondition(
    private val config: SharedOutputConfig,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>,
    private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // The version clause needs both parts: userInfo 4 on version 520 gives true. Either
        // userInfo 5 or a version of 530 or later falls through to the OFF checks.
        return (config.userInfo != 5 && config.device.softwareVersion < 530)
                || (config.device is VAVDevice && outputSourceVAVWithDamper.enumValue == SharedOutputConfig.VAVOutputSource.OFF)
                || (config.device is TSTDevice && outputSourceThermostatCurrent.enumValue == SharedOutputConfig.ThermostatOutputSource.OFF)
    }
}
