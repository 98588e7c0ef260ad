/*
 * Clears the fragment's device reference after a deactivate request, whatever its success, and
 * then runs the completion.
 */
package com.tellebex.focus.ui.fragments

internal class CancelDeactivateCallback(
    private val fragment: BluetoothConfigurationFragment,
    private val completion: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.bluetoothDevice = null
        completion()
    }
}
