package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Occupied/Unoccupied dropdown. It writes the shared alertValue,
 * overwriting any value stored by another dropdown, and triggers no reload.
 */
internal class AlertEntryOccupancySelected( private val fragment: AlertEntryInputFragment,
                                            private val alertValueOccupancy: EnumSignedWrapper<AlertEntryInputFragment.AlertValueOccupancy>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOccupancySelected:  constructor                                 ----
    // ----                                                                           ----
    // ---- parameters: fragment                  The fragment                        ----
    // ----             alertValueOccupancy      The Occupied/Unoccupied              ----
    // ----                                      EnumSignedWrapper                    ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Occupied/Unoccupied
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOccupancySelected:  invoke                                      ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Occupied/Unoccupied dropdown, set the
        //   selection in the binding object.
        fragment.alertValue.signedValue = alertValueOccupancy.signedValue
    } // AlertEntryOccupancySelected: invoke
}
