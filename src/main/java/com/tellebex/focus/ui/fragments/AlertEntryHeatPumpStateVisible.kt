package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

/**
 * Visibility predicate for the Heat Pump State value input. invoke returns true to hide it.
 */
internal class AlertEntryHeatPumpStateVisible( private val fragment: AlertEntryInputFragment
) : () -> Boolean {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryHeatPumpStateVisible:  constructor                              ----
    // ----                                                                           ----
    // ---- parameters: fragment            The fragment                              ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Heat Pump State
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryHeatPumpStateVisible:  invoke                                   ----
    // ----                             This function examines the current fragment   ----
    // ----                             state and returns whether the user input      ----
    // ----                             should be hidden.                             ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke(): Boolean {
        // If we're not sending the alert to any devices or the source is something other
        //   than Heat Pump State, we shouldn't show this item.
        if ( fragment.alertDevice.signedValue == 0 || ! fragment.sourceIs( DeviceAccessor.UnitQualifier.HEAT_PUMP_STATE ) )
            // Either no target device (0) or a qualifier other than HEAT_PUMP_STATE hides the
            // input.
            return true

        // Hide it when the alert type is periodic.
        if ( fragment.alertType.enumValue == AlertEntryInputFragment.AlertType.PERIODIC )
            // This check is reached only with a HEAT_PUMP_STATE source and a target device set.
            return true

        // The input is shown only for a non-periodic alert with a target device and a
        // HEAT_PUMP_STATE source.
        return false
    }
}
