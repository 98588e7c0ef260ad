/*
 * Answers true whenever the fragment is not creating an account.
 */
package com.tellebex.focus.ui.fragments

class NotCreatingAccount constructor (private val fragment: AccountFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return !fragment.createAccount
    }
}
