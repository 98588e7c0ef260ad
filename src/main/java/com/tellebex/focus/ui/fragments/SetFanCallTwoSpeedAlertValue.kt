/*
 * Action that copies the two-speed fan call wrapper's signed value into the fragment's alert
 * value, reading the wrapper at each call.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class SetFanCallTwoSpeedAlertValue(
    private val fragment: AlertEntryInputFragment,
    private val alertValueFanCallTwoSpeed: EnumSignedWrapper<AlertValueFanCallTwoSpeed>,
) : () -> Unit {
    override fun invoke() {
        fragment.alertValue.signedValue = alertValueFanCallTwoSpeed.signedValue
    }
}
