/*
 * Handles the yes/no result of a claim request for NetworkControllerInputFragment. A failure shows
 * an error dialog. A success marks the controller as claimed, copies the view model's MAC address
 * into the fragment's value, then refreshes the cloud status and the table.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R

class ButtonClaimOutcome(

    private val fragment: NetworkControllerInputFragment

) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {

        when (success) {

            false -> {

                // The dialog is built inside runOnUiThread, so this outcome can be delivered from
                // any thread.
                fragment.requireActivity().runOnUiThread {

                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_ncclaimingfailure)
                        .setNegativeButton(R.string.alert_button_ok, null)
                        .create()
                        .show()
                }
            }

            true -> {

                fragment.success = true
                fragment.value.value = fragment.viewModel.macAddress.value
                fragment.state = NetworkControllerInputFragment.ClaimingState.CLAIMED
                fragment.updateCloudStatus()

                // The state fields are set before the reload is posted, so the rebuilt elements
                // already see CLAIMED.
                fragment.requireActivity().runOnUiThread {

                    fragment.reloadCurrentElements(true)
                    fragment.reloadCurrentElements()
                }
            }
        }
    }
}
