package com.tellebex.focus.ui.fragments

/**
 * Reads the fragment's createAccount flag anew on every call, not once.
 */
internal class CreateAccountSupplier(private val fragment: AccountFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.createAccount
    }
}
