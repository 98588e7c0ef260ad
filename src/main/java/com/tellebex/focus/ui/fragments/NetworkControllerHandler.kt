/*
 * Handles the result of a network controller lookup on the UI thread. When a device arrives, the
 * holding registers that its DeviceAccessor lists for polling are read over the default connector.
 * Only a successful read of an NCDevice is refreshed, stored as the project's network controller
 * and followed by a data refresh. A null device, a failed read or a device of another kind each
 * ends in an error dialog with a single OK button.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.NCDevice

class NetworkControllerHandler(private val fragment: ProjectFragment) : (Device?, Error?) -> Unit {
    override fun invoke(device: Device?, error: Error?) {
        fragment.requireActivity().runOnUiThread {
            if (device != null) {
                // The read result is handled in a second runOnUiThread block because it shows
                // dialogs and touches the fragment's view model.
                device.readHoldingRegisters(ConnectorManager.defaultConnector, DeviceAccessor.fromDevice(device).holdingRegistersToPoll) { readError ->
                    fragment.requireActivity().runOnUiThread {
                        if (readError == null) {
                            if (device is NCDevice) {
                                device.refresh()
                                // If no project document is loaded, project is null and the
                                // controller is not stored, but refreshData still runs.
                                val project = fragment.viewModel.projectDocument.value?.project
                                project?.networkController = device
                                fragment.refreshData()
                            } else {
                                val builder = AlertDialog.Builder(fragment.requireContext())
                                builder.setTitle(R.string.alert_title_error)
                                builder.setMessage(R.string.alert_message_wrongdevicekind)
                                builder.setPositiveButton(R.string.alert_button_ok, null)
                                val dialog = builder.create()
                                dialog.show()
                            }
                        } else {
                            val builder = AlertDialog.Builder(fragment.requireContext())
                            builder.setTitle(R.string.alert_title_error)
                            builder.setMessage(R.string.alert_message_registerreadfailure)
                            builder.setPositiveButton(R.string.alert_button_ok, null)
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }
                }
            } else {
                // The error argument is never read; only a null device selects this message.
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setTitle(R.string.alert_title_error)
                builder.setMessage(R.string.alert_message_communicationfailure)
                builder.setPositiveButton(R.string.alert_button_ok, null)
                val dialog = builder.create()
                dialog.show()
            }
        }
    }
}
