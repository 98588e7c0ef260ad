package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the On/Off dropdown. alertValue is shared with the other value dropdowns,
 * so the latest selection overwrites whatever they stored. Nothing is reloaded here, unlike
 * AlertEntryConditionSelected.
 */
internal class AlertEntryOnOffSelected( private val fragment: AlertEntryInputFragment,
                                        private val alertValueOnOff: EnumSignedWrapper<AlertEntryInputFragment.AlertValueOnOff>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOnOffSelected:  constructor                                     ----
    // ----                                                                           ----
    // ---- parameters: fragment                  The fragment                        ----
    // ----             alertValueOnOff          The On/Off EnumSignedWrapper         ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using On/Off
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryOnOffSelected:  invoke                                          ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the On/Off dropdown, set the selection
        // in the binding object.
        fragment.alertValue.signedValue = alertValueOnOff.signedValue
    } // AlertEntryOnOffSelected: invoke
}
