/*
 * Starts closing an account once an earlier step reports success. It requires a signed-in user,
 * then fetches that user's record and passes it, along with the user, to UserLookupCallback.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

class AccountCloseCallback constructor (private val fragment: AccountFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // A false result ends the chain here, and no alert is shown.
        if (!success)
            return

        val currentUser = CloudDataManager.authCurrentUser
        if (currentUser == null) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_accountclosefailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }

        CloudDataManager.getUser(currentUser.uid, UserLookupCallback(fragment, currentUser))
    }
}
