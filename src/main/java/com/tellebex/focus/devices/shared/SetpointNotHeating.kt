/*
 * Predicate that is true whenever the setpoint selection is anything other than HEATING, which
 * makes it the inverse of SetpointHeating.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetpointNotHeating(private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>): () -> Boolean {
    override fun invoke(): Boolean = setpointSelectionType.enumValue != SharedOutputConfig.SetpointType.HEATING
}
