/*
 * Configures the password input element with a resource label and binds it to the fragment's
 * password property.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.PasswordInputElement

class PasswordElementSetup constructor (private val fragment: AccountFragment) : (PasswordInputElement) -> Unit {
    override fun invoke(it: PasswordInputElement) {
        it.text = fragment.getString(R.string.account_credentials_password)
        it.binding = fragment.password
    }
}
