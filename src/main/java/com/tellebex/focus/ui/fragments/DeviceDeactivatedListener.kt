/*
 * Runs once the device has been deactivated. On the UI thread it hides the progress indicator and
 * shows an open-failure alert whose OK button pops the back stack.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.fusion.dispatch.DispatchGroup

class DeviceDeactivatedListener(
    private val fragment: BluetoothConfigurationFragment,
    private val group: DispatchGroup
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        fragment.activity?.runOnUiThread {
            (fragment.activity as? MainActivity)?.hideProgress()
            // Skips the dialog when the fragment is detached, because requireContext would throw.
            if (!fragment.isAdded) return@runOnUiThread
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_bluetoothdeviceopenfailure)
                .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                    fragment.findNavController().popBackStack()
                }
                .create()
                .show()
        }
        // Outside the UI block, so the group is left even when the activity is null.
        group.leave()
    }
}
