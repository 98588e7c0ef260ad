/*
 * Handles the result of opening the Bluetooth device: on success it goes on to connect, and on
 * failure it tells the user and leaves the screen.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.ui.activities.MainActivity

internal class ConnectResultCallback(
    private val fragment: BluetoothConfigurationFragment
): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            // The dialog and the navigation both touch views, so they are posted to the UI thread.
            fragment.activity?.runOnUiThread {
                val activity = fragment.requireActivity()
                // The progress indicator is hidden only when the host is a MainActivity.
                if (activity is MainActivity) {
                    activity.hideProgress()
                }
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_bluetoothdeviceopenfailure)
                    .setPositiveButton(R.string.alert_button_ok) { _, _ ->

                    }.create().show()

                // The screen is popped right after the dialog is shown, without waiting for the OK
                // button.
                fragment.findNavController().popBackStack()
            }
            return
        }

        // On success the device is connected, and ConnectedCallback continues the setup.
        fragment.bluetoothDevice?.connect(ConnectedCallback(
            fragment
        ))
    }
}
