package com.tellebex.focus.ui.fragments

import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Selection callback for the "not equal to" dropdown. It stores the choice in alertCondition
 * first, then updates the condition and value bindings, then reloads the table, so the later steps
 * run against the new condition. The fragment is cast to TableFragment for the first reload, so it
 * must be one.
 */
internal class AlertEntryConditionSelected( private val fragment: AlertEntryInputFragment,
                                            private val alertConditionNoEqual: EnumSignedWrapper<AlertEntryInputFragment.AlertConditionNoEqual>
) : () -> Unit {

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryConditionSelected:  constructor                                 ----
    // ----                                                                           ----
    // ---- parameters: fragment                  The fragment                        ----
    // ----             alertConditionNoEqual    The "not equal to" EnumSignedWrapper ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    /**
     * e) Condition
     *
     */

    // -----------------------------------------------------------------------------------
    // ----                                                                           ----
    // ---- AlertEntryConditionSelected:  invoke                                      ----
    // ----                                                                           ----
    // -----------------------------------------------------------------------------------

    @Override
    override fun invoke() {
        // If the user has made a selection in the "not equal to" dropdown, set the selection
        // in the binding object.
        fragment.alertCondition.signedValue = alertConditionNoEqual.signedValue

        // Update the condition and value bindings.
        fragment.updateConditionAndValueBindings()

        // Reload the onscreen items with the default argument.
        (fragment as TableFragment).reloadCurrentElements()

        // Reload the onscreen items once more, passing true.
        fragment.reloadCurrentElements( true )
    } // AlertEntryConditionSelected:  invoke
}
