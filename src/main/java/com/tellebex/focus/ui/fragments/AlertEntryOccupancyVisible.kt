package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the Occupied/Unoccupied value input. invoke returns true to hide it.
 */
internal class AlertEntryOccupancyVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOccupancyVisible:  constructor                                  ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Occupied/Unoccupied
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOccupancyVisible:  invoke                                       ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the user input      ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If we're not sending the alert to any devices or the source is something other
        //   than Occupancy, we shouldn't show this item.
        if ( fragment.alertDevice.signedValue == 0 || ! fragment.sourceIs( DeviceAccessor.UnitQualifier.OCCUPANCY ) )
            // Either no target device (0) or a qualifier other than OCCUPANCY hides the input, and
            // both tests share this return.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // This check is reached only with an OCCUPANCY source and a target device set.
            return true

        // The input is shown only for a non-periodic alert with a target device and an OCCUPANCY
        // source.
        return false
    }
}
