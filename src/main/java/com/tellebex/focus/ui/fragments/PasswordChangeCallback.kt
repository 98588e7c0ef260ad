/*
 * Reports the result of a password change with an alert. It shows an error message when the change
 * failed and a confirmation when it succeeded. Both alerts simply dismiss on OK.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R

class PasswordChangeCallback constructor (private val fragment: AccountFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_passwordchangefailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }

        // This is reached only when success is true, and the fragment stays on screen.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.alert_title_changepassword)
            .setMessage(R.string.alert_message_passwordchangesuccess)
            .setPositiveButton(R.string.alert_button_ok, null)
            .create()
            .show()
    }
}
