/*
 * Reports the result of the email update with one of two alerts: an error on failure or a
 * confirmation on success. Neither button has an action, so the screen stays where it is.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R

class EmailChangeSuccessCallback constructor (private val fragment: AccountFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_emailaddresschangefailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }
        // This is reached only when the update succeeded.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.alert_title_changeemailaddress)
            .setMessage(R.string.alert_message_emailaddresschangesuccess)
            .setPositiveButton(R.string.alert_button_ok, null)
            .create()
            .show()
    }
}
