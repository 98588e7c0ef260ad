/*
 * Finishes one disconnect step. Success sets the shared flag and leaves the group, while failure
 * escalates to a full disconnect followed by deactivation.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup
import kotlin.jvm.internal.Ref

class DisconnectStepListener(
    private val fragment: BluetoothConfigurationFragment,
    private val done: Ref.BooleanRef,
    private val group: DispatchGroup
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            fragment.bluetoothDevice?.disconnect(DeviceDisconnectedListener(fragment, group))
            // Returns early so the group is left only once, later by DeviceDeactivatedListener.
            return
        }

        done.element = true
        group.leave()
    }
}
