/*
 * Wraps a completion with an error alert. If authentication fails, an alert is shown, and the
 * result is always forwarded to completion.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R

class AuthenticateCallback constructor(private val fragment: AccountFragment, private val completion: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_authenticationfailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            // The completion runs with false after the alert appears, so the caller also learns of
            // the failure.
            completion(false)
            return
        }

        completion(true)
    }
}
