/*
 * Predicate that is true for any non-VAV device. For a VAV device it is true only when the special
 * function is anything other than RADIANT_FLOOR.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice

internal class NotVAVOrNotRadiant(private val config: SharedOutputConfig, private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>): () -> Boolean {
    override fun invoke(): Boolean = config.device !is VAVDevice || specialFunctionVAV.enumValue != SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR
}
