/*
 * Configures the email input element with a resource label and binds it to the fragment's email
 * property.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.EmailInputElement

class EmailElementSetup constructor (private val fragment: AccountFragment) : (EmailInputElement) -> Unit {
    override fun invoke(it: EmailInputElement) {
        it.text = fragment.getString(R.string.account_credentials_email)
        it.binding = fragment.email
    }
}
