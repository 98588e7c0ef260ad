/*
 * Turns any Boolean completion into a cancel of the fragment. The success flag is ignored.
 */
package com.tellebex.focus.ui.fragments

class CancelListener(private val fragment: BluetoothConfigurationFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.onCancel(EmptyCancelAction)
    }
}
