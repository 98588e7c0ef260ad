package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the "equal to" form of the condition. invoke returns true to hide it,
 * and the first matching check decides.
 */
internal class AlertEntryEqualToVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryEqualToVisible:  constructor                                    ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * e) Condition using "Equal to" instead of ">", "<", "=>" or "<="
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryEqualToVisible:  invoke                                         ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether this item           ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If there's no alert to device, then hide this field.
        if ( fragment.alertDevice.signedValue == 0 )
            // An alertDevice of 0 means no target device, and nothing else is evaluated.
            return true

        // Hide it when the source has a unit qualifier.
        if ( ! fragment.sourceIs( DeviceAccessor.UnitQualifier.NONE ) )
            // Only sources without a unit qualifier get past this point.
            return true

        // On devices at software version 611 or later, hide it while the condition is
        //   "equal to".
        if ( fragment.sourceIs( DeviceAccessor.UnitQualifier.NONE ) &&
             fragment.device.softwareVersion >= 611 &&
             fragment.alertCondition.signedValue == AlertEntryInputFragment.AlertCondition.EQUAL_TO.value )
            // This check compares alertCondition with AlertCondition.EQUAL_TO's value instead of
            // looking at units. On versions below 611, the condition value never hides the item.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // A periodic alert hides the item even when every earlier check passed.
            return true

        // The item is shown only when all of these hold: a target device, an unqualified source, a
        // non-periodic alert, and a condition other than EQUAL_TO on version 611 or later.
        return false
    }
}
