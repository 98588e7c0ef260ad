package com.tellebex.focus.ui.fragments

/**
 * Singleton no-argument function that returns false whenever invoked.
 */
internal object FalseSupplier : () -> Boolean {

    override fun invoke(): Boolean {
        return false
    }
}
