package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Register

/**
 * Visibility predicate for the alert condition field. invoke returns true to hide the field and
 * false to show it, and the first check that matches decides.
 */
internal class AlertEntryConditionVisible(private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryConditionVisible:  constructor                                  ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * e) Condition
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryConditionVisible:  invoke                                       ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the alertCondition  ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If there's no alert to device, then hide this field.
        if ( fragment.alertDevice.signedValue == 0 )
            // An alertDevice signedValue of 0 means no target device, and none of the later checks
            // are evaluated.
            return true

        // Hide it when the source has a unit qualifier.
        if ( ! fragment.sourceIs( DeviceAccessor.UnitQualifier.NONE ) )
            // Past this point the source has no unit qualifier, so every later check only ever
            // sees unqualified sources.
            return true

        // On devices at software version 611 or later, hide it for Celsius units.
        if ( fragment.sourceIs( DeviceAccessor.UnitQualifier.NONE ) &&
             fragment.device.softwareVersion >= 611 &&
             fragment.unitsAre( Register.Units.DEG_C ) )
            // The version and the Celsius units must both hold. Below version 611, a Celsius
            // source falls through to the remaining checks.
            return true

        // Hide it when the source has no unit qualifier and the units are NONE.
        if ( fragment.sourceIs( DeviceAccessor.UnitQualifier.NONE ) &&
             fragment.unitsAre( Register.Units.NONE ) )
            // An unqualified source whose units are NONE hides the field on every software
            // version.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // A periodic alert hides the field even when the source and units would show it. For
            // example, a non-Celsius source with units on version 611 is still hidden when the
            // type is PERIODIC.
            return true

        // The field is shown only when all of these hold: a target device, an unqualified source,
        // units other than NONE, not Celsius on version 611 or later, and an alert type that isn't
        // periodic.
        return false
    }
}
