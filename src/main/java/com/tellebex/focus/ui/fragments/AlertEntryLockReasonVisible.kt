package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the Lock Reason value input. invoke returns true to hide it.
 */
internal class AlertEntryLockReasonVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryLockReasonVisible:  constructor                                 ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Lock Reason
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryLockReasonVisible:  invoke                                      ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the user input      ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If we're not sending the alert to any devices or the source is something other
        //   than Lock Reason, we shouldn't show this item.
        if ( fragment.alertDevice.signedValue == 0 || ! fragment.sourceIs( DeviceAccessor.UnitQualifier.LOCK_REASON ) )
            // Either no target device (0) or a qualifier other than LOCK_REASON hides the input.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // This check is reached only with a LOCK_REASON source and a target device set.
            return true

        // The input is shown only for a non-periodic alert with a target device and a LOCK_REASON
        // source.
        return false
    }
}
