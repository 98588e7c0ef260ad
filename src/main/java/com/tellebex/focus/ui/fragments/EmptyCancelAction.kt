package com.tellebex.focus.ui.fragments

/**
 * No-op action that CancelListener hands to the fragment's onCancel.
 */
object EmptyCancelAction : () -> Unit {
    override fun invoke() {}
}
