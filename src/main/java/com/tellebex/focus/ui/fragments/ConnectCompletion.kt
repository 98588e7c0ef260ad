/*
 * Forwards the connection result unchanged to the wrapped completion callback.
 */
package com.tellebex.focus.ui.fragments

class ConnectCompletion(private val completion: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        completion.invoke(connected)
    }
}
