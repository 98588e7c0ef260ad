/*
 * Predicate that returns false only for a VAV device whose software version is 710 or higher and
 * whose special function is DUCT_HEATER. For example, a VAV at version 709 gives true whatever its
 * special function.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class NotDuctHeaterSupported(private val config: SharedOutputConfig, private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>):
    () -> Boolean {
    override fun invoke(): Boolean = config.device !is VAVDevice || config.device.softwareVersion < 710 || specialFunctionVAV.enumValue != SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER
}
