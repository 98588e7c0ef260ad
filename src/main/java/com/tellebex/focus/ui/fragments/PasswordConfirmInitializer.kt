/*
 * Labels a password input with the localized password-confirm text and binds it to the fragment's
 * passwordConfirm value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.PasswordInputElement

internal class PasswordConfirmInitializer(private val fragment: AccountFragment) : (PasswordInputElement) -> Unit {

    override fun invoke(it: PasswordInputElement) {
        it.text = fragment.getString(R.string.account_credentials_passwordconfirm)
        it.binding = fragment.passwordConfirm
    }
}
