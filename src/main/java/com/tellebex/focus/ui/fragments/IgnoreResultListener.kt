package com.tellebex.focus.ui.fragments

/**
 * Shared Boolean callback that discards the result, for calls whose outcome needs no handling.
 */
object IgnoreResultListener : (Boolean) -> Unit {
    override fun invoke(success: Boolean) { // ignore result
    }
}
