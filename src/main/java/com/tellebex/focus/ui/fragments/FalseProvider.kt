package com.tellebex.focus.ui.fragments

/**
 * Singleton no-argument function that answers false on every call.
 */
internal object FalseProvider : () -> Boolean {

    override fun invoke(): Boolean {
        return false
    }
}
