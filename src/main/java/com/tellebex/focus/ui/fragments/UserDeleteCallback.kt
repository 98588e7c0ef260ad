/*
 * Handles the result of CloudDataManager.userDelete. On failure it shows the close-failure alert
 * and stops. On success it calls deleteUser with the captured user's uid and hands the last step
 * to AccountCloseSuccessCallback.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.google.firebase.auth.FirebaseUser
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

class UserDeleteCallback constructor (private val fragment: AccountFragment, private val currentUser: FirebaseUser) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_accountclosefailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }

        // The uid comes from the FirebaseUser captured when the chain began.
        CloudDataManager.deleteUser(currentUser.uid, AccountCloseSuccessCallback(fragment))
    }
}
