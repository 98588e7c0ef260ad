package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Reverse Valve dropdown. It writes the shared alertValue, overwriting
 * any earlier value from another dropdown, and triggers no reload.
 */
internal class AlertEntryReverseValveSelected(  private val fragment: AlertEntryInputFragment,
                                                private val alertValueReverseValve: EnumSignedWrapper<AlertEntryInputFragment.AlertValueReverseValve>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryReverseValveSelected:  constructor                              ----
    // ----                                                                           ----
    // ---- parameters: fragment                      The fragment                    ----
    // ----             alertValueReverseValve   The Reverse Valve EnumSignedWrapper  ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Reverse Valve
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryReverseValveSelected:  invoke                                   ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Reverse Valve dropdown, set the
        //   selection in the binding object.
        fragment.alertValue.signedValue = alertValueReverseValve.signedValue
    } // AlertEntryReverseValveSelected: invoke
}
