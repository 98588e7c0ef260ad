/*
 * Fills a button element with localized close-account text and the identifier CloseAccount, and
 * gives it the destructive button style.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

internal class CloseAccountButtonInitializer(private val fragment: AccountFragment) : (ButtonElement) -> Unit {

    override fun invoke(it: ButtonElement) {
        it.text = fragment.getString(R.string.account_commands_closeaccount)
        it.identifier = "CloseAccount"
        it.style = ButtonElement.Style.DESTRUCTIVE
    }
}
