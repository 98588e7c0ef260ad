/*
 * Handles the result of a relinquish request. A failure shows an error dialog. A success resets
 * the stored address to a freshly constructed MACAddress(), marks the controller NOT_CLAIMED,
 * refreshes the cloud status and leaves the screen.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.focus.MACAddress

class ButtonRelinquishOutcome(

    private val fragment: NetworkControllerInputFragment

) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {

        when (success) {

            false -> {

                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_ncrelinquishingfailure)
                    .setNegativeButton(R.string.alert_button_ok, null)
                    .create()
                    .show()
            }

            true -> {

                fragment.success = true
                // Both the fragment's value and its macAddress binding are reset, so whatever
                // reads either one sees the default address rather than the released one.
                fragment.value.value = MACAddress()
                fragment.state = NetworkControllerInputFragment.ClaimingState.NOT_CLAIMED
                fragment.macAddress.macAddressValue = MACAddress()
                fragment.updateCloudStatus()
                // Navigation comes last, after every field is updated and the status is
                // recomputed.
                fragment.findNavController().popBackStack()
            }
        }
    }
}
