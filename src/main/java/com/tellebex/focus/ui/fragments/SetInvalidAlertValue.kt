/*
 * Action that copies the invalid-value wrapper's signed value into the fragment's alert value,
 * reading the wrapper at each call.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class SetInvalidAlertValue(
    private val fragment: AlertEntryInputFragment,
    private val alertValueInvalid: EnumSignedWrapper<AlertValueInvalid>,
) : () -> Unit {
    override fun invoke() {
        fragment.alertValue.signedValue = alertValueInvalid.signedValue
    }
}
