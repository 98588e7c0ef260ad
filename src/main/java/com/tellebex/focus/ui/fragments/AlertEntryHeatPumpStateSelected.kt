package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Heat Pump State dropdown. It writes the shared alertValue, so the
 * latest selection across all value dropdowns wins. No reload follows.
 */
internal class AlertEntryHeatPumpStateSelected( private val fragment: AlertEntryInputFragment,
                                                private val alertValueHeatPumpState: EnumSignedWrapper<AlertEntryInputFragment.AlertValueHeatPumpState>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryHeatPumpStateSelected:  constructor                             ----
    // ----                                                                           ----
    // ---- parameters: fragment                      The fragment                    ----
    // ----             alertValueHeatPumpState  The Heat Pump State EnumSignedWrapper ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Heat Pump State
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryHeatPumpStateSelected:  invoke                                  ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Heat Pump State dropdown, set the
        //   selection in the binding object.
        fragment.alertValue.signedValue = alertValueHeatPumpState.signedValue
    } // AlertEntryHeatPumpStateSelected: invoke
}
