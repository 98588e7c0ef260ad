/*
 * Chains a disconnect result into deactivating the fragment's device. It passes the dispatch group
 * along so the deactivation listener leaves it.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup

class DeviceDisconnectedListener(
    private val fragment: BluetoothConfigurationFragment,
    private val group: DispatchGroup
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.bluetoothDevice?.deactivate(DeviceDeactivatedListener(fragment, group))
    }
}
