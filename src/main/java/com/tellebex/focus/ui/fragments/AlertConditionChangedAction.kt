/*
 * Callback that copies the selected condition's signed value into the fragment's alert condition.
 * It then rebinds condition and value and reloads the current elements, once without and once with
 * the true flag.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertConditionEqual
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class AlertConditionChangedAction(private val fragment: AlertEntryInputFragment,
                                  private val alertConditionEqual: EnumSignedWrapper<AlertConditionEqual>) : () -> Unit {


    override fun invoke() {
        fragment.alertCondition.signedValue = alertConditionEqual.signedValue
        fragment.updateConditionAndValueBindings()
        fragment.reloadCurrentElements()
        fragment.reloadCurrentElements(true)
    }

}
