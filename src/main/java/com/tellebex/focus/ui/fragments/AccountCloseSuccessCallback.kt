/*
 * Shows the account-closed alert at the end of the close chain. Only when OK is tapped does it pop
 * the fragment's back stack to leave the account screen.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController

import com.tellebex.focus.R

class AccountCloseSuccessCallback constructor (private val fragment: AccountFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.alert_title_closeaccount)
            .setMessage(R.string.alert_message_accountclosesuccess)
            .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                fragment.findNavController().popBackStack()
            }
            .create()
            .show()
    }
}
