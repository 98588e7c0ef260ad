/*
 * Handles a failed device open. On the UI thread it hides the progress indicator and shows an
 * error alert whose OK button pops the back stack. The success flag is not consulted.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.ui.activities.MainActivity

class DeviceOpenFailureListener(private val fragment: BluetoothConfigurationFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.activity?.runOnUiThread {
            (fragment.requireActivity() as? MainActivity)?.hideProgress()

            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_bluetoothdeviceopenfailure)
                .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                    fragment.findNavController().popBackStack()
                }
                .create()
                .show()
        }
    }
}
