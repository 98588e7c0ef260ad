/*
 * Action that copies the fan call wrapper's signed value into the fragment's alert value, reading
 * the wrapper at each call.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class SetFanCallAlertValue(
    private val fragment: AlertEntryInputFragment,
    private val alertValueFanCall: EnumSignedWrapper<AlertValueFanCall>,
) : () -> Unit {
    override fun invoke() {
        fragment.alertValue.signedValue = alertValueFanCall.signedValue
    }
}
