/*
 * Predicate that is true only for a VAV device whose special function is DUCT_HEATER or
 * RADIANT_FLOOR. NotVAVDuctOrRadiant returns exactly the opposite.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class VAVDuctOrRadiant(private val config: SharedOutputConfig, private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>): () -> Boolean {
    override fun invoke(): Boolean = config.device is VAVDevice && arrayOf(SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER,
        SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR).contains(specialFunctionVAV.enumValue)
}
