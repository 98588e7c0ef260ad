/*
 * After the disconnect during save, deactivates the device and hands the completion on to
 * SaveDeactivatedCallback.
 */
package com.tellebex.focus.ui.fragments

internal class SaveDisconnectedCallback(
    private val fragment: BluetoothConfigurationFragment,
    private val completion: (Boolean, Any?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.bluetoothDevice?.deactivate(SaveDeactivatedCallback(
            fragment, completion
        ))
    }
}
