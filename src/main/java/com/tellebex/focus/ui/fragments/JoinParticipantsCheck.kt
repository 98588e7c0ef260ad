/*
 * Receives the result of a participant lookup and, when that result is null, runs a controller
 * join as a chain of nested asynchronous steps. Each step starts inside the previous step's
 * callback. First comes a cancellable 30 s wait for the controller to be online and powered. Then
 * come a user-confirmed 30 s wait for it to power off, a cloud claim with the project, and a
 * user-confirmed 300 s non-cancellable wait for it to come back. Failure branches mostly show an
 * error dialog and report false through completion, and only the final step reports true.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

// Join flow: power the controller off, claim it, then wait for it to come back online.
internal class JoinParticipantsCheck(
    private val fragment: NetworkControllerInputFragment,
    private val completion: (Boolean) -> Unit,
    private val cloudId: String,
    private val project: String?
) : (Array<CloudDataManager.Participant>?) -> Unit {
    /**
     * A null array is the only input that starts the join. Any non-null array, even an empty one,
     * skips straight to the already-a-participant error at the bottom.
     */
    override fun invoke(participants: Array<CloudDataManager.Participant>?) {
        if (participants == null) {
            // The first wait is started on the UI thread. Each dialog below is wrapped in
            // runOnUiThread again, so it is built on the UI thread whichever thread delivers the
            // wait or claim callback.
            fragment.requireActivity().runOnUiThread {
                // First the controller must report online and powered on, before the user is asked
                // to power it off. This wait allows 30 s and can be cancelled by the
                // user.
                fragment.waitForOnline(
                    cloudId = cloudId,
                    timeInterval = 30.0,
                    cancellable = true,
                ) { online, poweredOn, revokedOrNotFound ->
                    if (!online) {
                        fragment.requireActivity().runOnUiThread {
                            AlertDialog.Builder(fragment.requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_communicationfailure)
                                .setNegativeButton(R.string.alert_button_ok, null)
                                .create().show()
                        }
                        // completion is called outside runOnUiThread. When the callback is not on
                        // the UI thread, runOnUiThread only posts the dialog, so false can be
                        // delivered before the error dialog is actually shown.
                        completion(false)
                        return@waitForOnline
                    }
                    // Not being powered on splits in two. If revokedOrNotFound is false, the
                    // not-powered error is shown and false is reported. If it is true, this branch
                    // returns with neither a dialog nor a completion call.
                    if (!poweredOn) {
                        if (!revokedOrNotFound) {
                            fragment.requireActivity().runOnUiThread {
                                AlertDialog.Builder(fragment.requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_ncnotpowered)
                                    .setNegativeButton(R.string.alert_button_ok, null)
                                    .create().show()
                            }
                            completion(false)
                        }
                        return@waitForOnline
                    }
                    // Only the Proceed button continues the flow. Cancel has no listener, so
                    // dismissing here ends the chain without calling completion.
                    fragment.requireActivity().runOnUiThread {
                        AlertDialog.Builder(fragment.requireContext())
                            .setTitle(R.string.alert_title_join)
                            .setMessage(R.string.alert_message_poweroffnc)
                            .setNegativeButton(R.string.alert_button_cancel, null)
                            .setPositiveButton(R.string.alert_button_proceed) { _, _ ->
                                fragment.waitForOffline(
                                    cloudId = cloudId,
                                    timeInterval = 30.0,
                                    cancellable = true,
                                ) { online, poweredOff, revokedOrNotFound ->
                                    if (!online) {
                                        // This wait handles its result the same way as the first
                                        // one. A false online flag is still reported as a
                                        // communication failure, and poweredOff decides whether
                                        // the controller really went down.
                                        fragment.requireActivity().runOnUiThread {
                                            AlertDialog.Builder(fragment.requireContext())
                                                .setTitle(R.string.alert_title_error)
                                                .setMessage(R.string.alert_message_communicationfailure)
                                                .setNegativeButton(R.string.alert_button_ok, null)
                                                .create().show()
                                        }
                                        completion(false)
                                        return@waitForOffline
                                    }
                                    if (!poweredOff) {
                                        // As in the first wait, revokedOrNotFound being true
                                        // suppresses both the still-powered dialog and the
                                        // completion call.
                                        if (!revokedOrNotFound) {
                                            fragment.requireActivity().runOnUiThread {
                                                AlertDialog.Builder(fragment.requireContext())
                                                    .setTitle(R.string.alert_title_error)
                                                    .setMessage(R.string.alert_message_ncstillpowered)
                                                    .setNegativeButton(R.string.alert_button_ok, null)
                                                    .create().show()
                                            }
                                            completion(false)
                                        }
                                        return@waitForOffline
                                    }
                                    // The project is checked only here, after the controller is
                                    // already off. A null project skips the claim and reports
                                    // false with no dialog, through the elvis return out of the
                                    // waitForOffline lambda.
                                    CloudDataManager.claimNetworkController(cloudId, project ?: return@waitForOffline completion(false)) { claimed ->
                                        if (!claimed) {
                                            fragment.requireActivity().runOnUiThread {
                                                AlertDialog.Builder(fragment.requireContext())
                                                    .setTitle(R.string.alert_title_error)
                                                    .setMessage(R.string.alert_message_joiningfailure)
                                                    .setNegativeButton(R.string.alert_button_ok, null)
                                                    .create().show()
                                            }
                                            completion(false)
                                            return@claimNetworkController
                                        }
                                        // success is set as soon as the claim succeeds, before the
                                        // final wait. It therefore stays true even if the
                                        // controller then fails to come back and completion(false)
                                        // is reported.
                                        fragment.success = true
                                        // The final wait uses a timeout of 300.0, ten times the
                                        // earlier 30 s waits, and cannot be
                                        // cancelled.
                                        fragment.requireActivity().runOnUiThread {
                                            // Cancel again has no listener. Only Proceed starts
                                            // the final power-on wait.
                                            AlertDialog.Builder(fragment.requireContext())
                                                .setTitle(R.string.alert_title_join)
                                                .setMessage(R.string.alert_message_poweronnc)
                                                .setNegativeButton(R.string.alert_button_cancel, null)
                                                .setPositiveButton(R.string.alert_button_proceed) { _, _ ->
                                                    fragment.waitForOnline(
                                                        cloudId = cloudId,
                                                        timeInterval = 300.0,
                                                        cancellable = false,
                                                    ) { online, poweredOn, revokedOrNotFound ->
                                                        if (!online) {
                                                            fragment.requireActivity().runOnUiThread {
                                                                AlertDialog.Builder(fragment.requireContext())
                                                                    .setTitle(R.string.alert_title_error)
                                                                    .setMessage(R.string.alert_message_communicationfailure)
                                                                    .setNegativeButton(R.string.alert_button_ok, null)
                                                                    .create().show()
                                                            }
                                                            completion(false)
                                                            return@waitForOnline
                                                        }
                                                        // This uses the same split as the first wait: with
                                                        // revokedOrNotFound set, neither the not-powered
                                                        // dialog nor completion is issued.
                                                        if (!poweredOn) {
                                                            if (!revokedOrNotFound) {
                                                                fragment.requireActivity().runOnUiThread {
                                                                    AlertDialog.Builder(fragment.requireContext())
                                                                        .setTitle(R.string.alert_title_error)
                                                                        .setMessage(R.string.alert_message_ncnotpowered)
                                                                        .setNegativeButton(R.string.alert_button_ok, null)
                                                                        .create().show()
                                                                }
                                                                completion(false)
                                                            }
                                                            return@waitForOnline
                                                        }
                                                        // This is the only path that reports true, reached
                                                        // after the claim succeeded and all three waits
                                                        // passed.
                                                        completion(true)
                                                    }
                                                }.create().show()
                                        }
                                    }
                                }
                            }.create().show()
                    }
                }
            }
            return
        }
        // This is reached for any non-null participants array. Neither the count nor the contents
        // of the array are inspected.
        fragment.requireActivity().runOnUiThread {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_alreadyaparticipant)
                .setNegativeButton(R.string.alert_button_ok, null)
                .create().show()
        }
        completion(false)
    }
}
