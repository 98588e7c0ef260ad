package com.tellebex.focus.ui.fragments

/**
 * Shared no-op callback for call sites that need a function value.
 */
object EmptyCallbackAction : () -> Unit {
    override fun invoke() {}
}
