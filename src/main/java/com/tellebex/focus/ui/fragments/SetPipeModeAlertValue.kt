/*
 * Action that copies the pipe mode wrapper's signed value into the fragment's alert value, reading
 * the wrapper at each call.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class SetPipeModeAlertValue(
    private val fragment: AlertEntryInputFragment,
    private val alertValuePipeMode: EnumSignedWrapper<AlertValuePipeMode>,
) : () -> Unit {
    override fun invoke() {
        fragment.alertValue.signedValue = alertValuePipeMode.signedValue
    }
}
