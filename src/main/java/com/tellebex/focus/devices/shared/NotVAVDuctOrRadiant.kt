/*
 * Predicate that is true for any non-VAV device. For a VAV device it is true only when the special
 * function is neither DUCT_HEATER nor RADIANT_FLOOR, which makes it the exact opposite of
 * VAVDuctOrRadiant.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class NotVAVDuctOrRadiant(private val config: SharedOutputConfig, private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>): () -> Boolean {
    override fun invoke(): Boolean =
        config.device !is VAVDevice || !arrayOf(SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER,
        SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR).contains(specialFunctionVAV.enumValue)
}
