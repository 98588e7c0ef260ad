package com.tellebex.focus.ui.fragments

/**
 * Passes the Boolean result unchanged to the wrapped completion.
 */
class ConnectCompletion(private val completion: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        completion.invoke(p1)
    }
}
