/*
 * Fills a button element for the account fragment with localized change-password text and the
 * fixed identifier ChangePassword.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

internal class ChangePasswordButtonInitializer(private val fragment: AccountFragment) : (ButtonElement) -> Unit {

    override fun invoke(it: ButtonElement) {
        it.text = fragment.getString(R.string.account_commands_changepassword)
        it.identifier = "ChangePassword"
    }
}
