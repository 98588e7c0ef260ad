/*
 * Decides whether an account may be closed once its user record has been fetched. A missing
 * record, or one that still lists projects, stops the chain with an error alert. Otherwise the
 * signed-in FirebaseUser goes to CloudDataManager.userDelete, and UserDeleteCallback continues the
 * chain.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.google.firebase.auth.FirebaseUser
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

class UserLookupCallback constructor (private val fragment: AccountFragment, private val currentUser: FirebaseUser) : (CloudDataManager.User?) -> Unit {
    override fun invoke(user: CloudDataManager.User?) {
        if (user == null) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_accountclosefailure)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }
        // Even one project blocks closing, so every project has to be gone before deletion can
        // start.
        if (user.projects.isNotEmpty()) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_userhasproject)
                .setPositiveButton(R.string.alert_button_ok, null)
                .create()
                .show()
            return
        }

        CloudDataManager.userDelete(currentUser, UserDeleteCallback(fragment, currentUser))
    }
}
