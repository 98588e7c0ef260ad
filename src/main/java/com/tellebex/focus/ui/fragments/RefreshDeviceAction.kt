/*
 * For one device, shows a non-cancelable dialog naming it and starts reading all its holding
 * registers through the default connector. The dialog's cancel button disables itself and sets the
 * shared canceled flag, which the refresh loop checks before the next device. The dialog, flag and
 * the semaphore the loop waits on all go to DeviceOfflineCallback, so ending the wait is left to
 * that callback.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.fusion.dispatch.DispatchSemaphore
import kotlin.jvm.internal.Ref

internal class RefreshDeviceAction(
    private val device: Map.Entry<Int, Device>,
    private val fragment: ProjectFragment,
    private val canceled: Ref.BooleanRef,
    private val innerSemaphore: DispatchSemaphore
) : () -> Unit {

    override fun invoke() {
        val accessor = DeviceAccessor.fromDevice(device.value)
        val message = String.format(fragment.getString(R.string.alert_message_refreshingdevice_fmt), accessor.shortName)
        val alert = AlertDialog.Builder(fragment.requireContext())
            .setMessage(message)
            .setNegativeButton(R.string.alert_button_cancel) { dialog, _ ->
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled = false
                // This does not stop the read already started; the loop sees the flag only before
                // starting another device.
                canceled.element = true
            }
            .setCancelable(false)
            .create()

        alert.show()
        // The refresh loop stays blocked until innerSemaphore is signalled along this callback
        // path.
        accessor.readAllHoldingRegisters(ConnectorManager.defaultConnector, DeviceOfflineCallback(device, canceled, innerSemaphore, alert))
    }
}
