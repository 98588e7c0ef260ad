/*
 * Waits for every save write to finish, then disconnects the device on the UI thread and passes
 * the completion along the disconnect and deactivate chain.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait

internal class SaveWaitAction(
    private val group: DispatchGroup,
    private val fragment: BluetoothConfigurationFragment,
    private val completion: (Boolean, Any?) -> Unit
): () -> Unit {
    override fun invoke() {
        // Blocks the calling thread until the group is balanced, so this action must run off the
        // main thread.
        wait(group)

        val activity = fragment.requireActivity()
        activity.runOnUiThread {
            fragment.bluetoothDevice?.disconnect(SaveDisconnectedCallback(
                fragment,
                completion
            ))
        }
    }
}
