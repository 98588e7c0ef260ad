/*
 * Continues an email change after a preceding step reports its result. Failure shows an error
 * alert. Success asks CloudDataManager to set the address to the stored email, and
 * EmailChangeSuccessCallback reports the outcome.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

class EmailChangeCallback constructor (private val fragment: AccountFragment, private val email: String) : (Boolean) -> Unit {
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

        // The email used here is the one captured at construction.
        CloudDataManager.updateEmailAddress(email, EmailChangeSuccessCallback(fragment))
    }
}
