package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the Current Season value input. invoke returns true to hide it.
 */
internal class AlertEntryCurrentSeasonVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryCurrentSeasonVisible:  constructor                              ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Current Season
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryCurrentSeasonVisible:  invoke                                   ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the user input      ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If we're not sending the alert to any devices or the source is something other
        //   than Current Season, we shouldn't show this item.
        if ( fragment.alertDevice.signedValue == 0 || ! fragment.sourceIs( DeviceAccessor.UnitQualifier.CURRENT_SEASON ) )
            // Either no target device (0) or a qualifier other than CURRENT_SEASON hides the
            // input.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // This check is reached only with a CURRENT_SEASON source and a target device set.
            return true

        // The input is shown only for a non-periodic alert with a target device and a
        // CURRENT_SEASON source.
        return false
    }
}
