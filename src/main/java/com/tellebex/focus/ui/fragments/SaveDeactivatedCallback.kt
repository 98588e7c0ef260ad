/*
 * Ends the save sequence: it clears the device reference and reports true to the completion,
 * whatever the deactivate result.
 */
package com.tellebex.focus.ui.fragments

internal class SaveDeactivatedCallback(
    private val fragment: BluetoothConfigurationFragment,
    private val completion: (Boolean, Any?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.bluetoothDevice = null
        completion(true, null)
    }
}
