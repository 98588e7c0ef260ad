/*
 * Action that copies the signed value of the given backup status wrapper into the fragment's alert
 * value, overwriting whatever was there.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class SetBackupStatusAlertValue(
    private val fragment: AlertEntryInputFragment,
    private val alertValueBackupStatus: EnumSignedWrapper<AlertValueBackupStatus>,
) : () -> Unit {
    override fun invoke() {
        fragment.alertValue.signedValue = alertValueBackupStatus.signedValue
    }
}
