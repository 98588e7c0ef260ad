package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Damper State dropdown. It writes the shared alertValue, so the latest
 * selection across all value dropdowns wins. No reload follows.
 */
internal class AlertEntryDamperStateSelected(   private val fragment: AlertEntryInputFragment,
                                                private val alertValueDamperState: EnumSignedWrapper<AlertEntryInputFragment.AlertValueDamperState>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryDamperStateSelected:  constructor                               ----
    // ----                                                                           ----
    // ---- parameters: fragment                      The fragment                    ----
    // ----             alertValueDamperState    The Damper State EnumSignedWrapper   ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Damper State
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryDamperStateSelected:  invoke                                    ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Damper State dropdown, set the
        // selection in the binding object.
        fragment.alertValue.signedValue = alertValueDamperState.signedValue
    } // AlertEntryDamperStateSelected: invoke
}
