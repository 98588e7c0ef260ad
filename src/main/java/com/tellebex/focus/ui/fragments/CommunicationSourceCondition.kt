/*
 * Predicate that is false only for a nonzero, non-PERIODIC alert device whose source is
 * COMMUNICATION, or NONE with software version 611 or later and an EQUAL_TO condition.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.devices.DeviceAccessor

internal class CommunicationSourceCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.run {
                // && binds tighter than ||, so the parenthesised group is joined to the
                // COMMUNICATION test before the outer ors.
                alertDevice.signedValue == 0 ||
                    !sourceIs(DeviceAccessor.UnitQualifier.COMMUNICATION) && (
                    !sourceIs(DeviceAccessor.UnitQualifier.NONE) ||
                        device.softwareVersion < 611 ||
                        alertCondition.signedValue != AlertCondition.EQUAL_TO.value
                    ) ||
                    alertType.enumValue == AlertType.PERIODIC
            }
        )
}
