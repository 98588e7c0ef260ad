package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Lock Reason dropdown. It writes the shared alertValue, overwriting
 * any earlier value from another dropdown, and triggers no reload.
 */
internal class AlertEntryLockReasonSelected( private val fragment: AlertEntryInputFragment,
                                             private val alertValueLockReason: EnumSignedWrapper<AlertEntryInputFragment.AlertValueLockReason>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryLockReasonSelected:  constructor                                ----
    // ----                                                                           ----
    // ---- parameters: fragment                      The fragment                    ----
    // ----             alertValueLockReason    The Lock Reason EnumSignedWrapper     ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Lock Reason
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryLockReasonSelected:  invoke                                     ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Lock Reason dropdown, set the
        //   selection in the binding object.
        fragment.alertValue.signedValue = alertValueLockReason.signedValue
    } // AlertEntryLockReasonSelected: invoke
}
