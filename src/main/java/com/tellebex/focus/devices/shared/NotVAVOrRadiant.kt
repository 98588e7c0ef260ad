/*
 * Predicate that is true for any non-VAV device. For a VAV device it is true only when the special
 * function is RADIANT_FLOOR, so a VAV set to DUCT_HEATER gives false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class NotVAVOrRadiant(private val config: SharedOutputConfig, private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>): () -> Boolean {
    override fun invoke(): Boolean =
        config.device !is VAVDevice || (specialFunctionVAV.enumValue == SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR)
}
