/*
 * Completion for a device offline-mode request: with no error it refreshes the device and clears
 * its offline flag, then on the main queue closes the dialog unless canceled and signals the
 * semaphore.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.focus.Device
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import kotlin.jvm.internal.Ref

class DeviceOfflineCallback(
        private val device: Map.Entry<Int, Device>,
        private val canceled: Ref.BooleanRef,
        private val innerSemaphore: DispatchSemaphore,
        private val dialog: AlertDialog
) : (Error?) -> Unit {
    override fun invoke(error: Error?) {
        if (error == null) {
            device.value.refresh()
            device.value.offlineMod = false
        }
        DispatchQueue.main.async {
            if (!canceled.element) {
                dialog.dismiss()
            }
            // The signal is sent even when canceled, so whoever waits on innerSemaphore is
            // released either way.
            innerSemaphore.signal()
        }
    }
}
