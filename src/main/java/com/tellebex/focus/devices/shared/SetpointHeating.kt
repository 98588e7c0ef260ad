/*
 * Predicate that is true only while the setpoint selection's enum value is HEATING.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetpointHeating(private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>): () -> Boolean {
    override fun invoke(): Boolean = setpointSelectionType.enumValue == SharedOutputConfig.SetpointType.HEATING
}
