package com.tellebex.focus.ui.fragments

import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the Current Season dropdown. It writes the shared alertValue, so the
 * latest selection across all value dropdowns wins. No reload follows.
 */
internal class AlertEntryCurrentSeasonSelected( private val fragment: AlertEntryInputFragment,
                                                private val alertValueCurrentSeason: EnumSignedWrapper<AlertEntryInputFragment.AlertValueCurrentSeason>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryCurrentSeasonSelected:  constructor                             ----
    // ----                                                                           ----
    // ---- parameters: fragment                 The fragment                         ----
    // ----             alertValueCurrentSeason  The Current Season EnumSignedWrapper ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * f) Value using Current Season
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryCurrentSeasonSelected:  invoke                                  ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the Current Season dropdown, set the
        //   selection in the binding object.
        fragment.alertValue.signedValue = alertValueCurrentSeason.signedValue
    } // AlertEntryCurrentSeasonSelected: invoke
}
