/*
 * Fills a button element for the account fragment with localized change-email text and the fixed
 * identifier ChangeEmail.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

internal class ChangeEmailButtonInitializer(private val fragment: AccountFragment) : (ButtonElement) -> Unit {

    override fun invoke(it: ButtonElement) {
        it.text = fragment.getString(R.string.account_commands_changeemail)
        it.identifier = "ChangeEmail"
    }
}
