package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the On/Off value input. invoke returns true to hide it.
 */
internal class AlertEntryOnOffVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOnOffVisible:  constructor                                      ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using On/Off
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOnOffVisible:  invoke                                           ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the user input      ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If we're not sending the alert to any devices or the source is something other
        //   than On/Off, we shouldn't show this item.
        if ( fragment.alertDevice.signedValue == 0 || ! fragment.sourceIs( DeviceAccessor.UnitQualifier.ON_OFF ) )
            // Both tests share one return, so either no target device (0) or a qualifier other
            // than ON_OFF hides the input.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // This check is reached only with an ON_OFF source and a target device set.
            return true

        // The input is shown only when all of these hold: a target device, an ON_OFF source, and
        // an alert type that isn't periodic.
        return false
    }
}
