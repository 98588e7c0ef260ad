package com.tellebex.focus.ui.fragments

/**
 * Returns the fragment's createAccount flag as it stands at each call.
 */
internal class CreateAccountProvider(private val fragment: AccountFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.createAccount
    }
}
