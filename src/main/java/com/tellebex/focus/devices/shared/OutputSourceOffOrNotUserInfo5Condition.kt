/*
 * Returns true when userInfo is anything other than 5, or when the current device's own output
 * source register reads OFF. VAV devices are checked against the VAV-with-damper source and
 * thermostats against the thermostat source. Each call reads both wrappers and config afresh, so
 * the answer follows their latest values.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * The only userInfo value that lets the result depend on the output source.
 */
private const val REQUIRED_INVISIBLE_VALUE = 5

internal class OutputSourceOffOrNotUserInfo5Condition(
    private val config: SharedOutputConfig,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>,
    private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when {
            // Any userInfo other than 5, including null, returns true before the device type is
            // looked at. For example, userInfo 3 gives true even when the output source is not
            // OFF.
            config.userInfo == null || config.userInfo != REQUIRED_INVISIBLE_VALUE -> true
            config.device is VAVDevice && outputSourceVAVWithDamper.enumValue == SharedOutputConfig.VAVOutputSource.OFF -> true
            config.device is TSTDevice && outputSourceThermostatCurrent.enumValue == SharedOutputConfig.ThermostatOutputSource.OFF -> true
            else -> false
        }
    }
}
