/*
 * Handles the result of a cloud lookup made while joining with a given cloudId. A failed request,
 * a missing Comm, or a Comm without a project each shows an error alert and reports false to the
 * completion. Otherwise the project is passed to a participants fetch. Its JoinParticipantsCheck
 * callback takes over the completion and cloudId.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager

/**
 * Implements the function type itself, so an instance can be passed straight to a call that
 * expects a result callback.
 */
internal class JoinResultCallback(
    private val fragment: NetworkControllerInputFragment,
    private val completion: (Boolean) -> Unit,
    private val cloudId: String,
) : (Result<CloudDataManager.Comm?>) -> Unit {
    override fun invoke(result: Result<CloudDataManager.Comm?>) {
        // Checked first because getOrNull also yields null on failure, which would otherwise be
        // shown as the unidentified case.
        if (result.isFailure) {
            // The dialog is posted to the main thread, and requireActivity and requireContext
            // throw if the fragment is no longer attached.
            fragment.requireActivity().runOnUiThread {
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_communicationfailure)
                    .setNegativeButton(R.string.alert_button_ok, null)
                    .create().show()
            }
            // Called at once, without waiting for the alert to be dismissed.
            completion(false)
            return
        }

        val comm = result.getOrNull()
        if (comm == null) {
            fragment.requireActivity().runOnUiThread {
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_ncunidentified)
                    .setNegativeButton(R.string.alert_button_ok, null)
                    .create().show()
            }
            completion(false)
            return
        }

        val project = comm.project
        // A Comm that was found but has no project gets the not-claimed message.
        if (project == null) {
            fragment.requireActivity().runOnUiThread {
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.alert_title_error)
                    .setMessage(R.string.alert_message_ncnotclaimed)
                    .setNegativeButton(R.string.alert_button_ok, null)
                    .create().show()
            }
            completion(false)
            return
        }

        // completion is not called here; JoinParticipantsCheck receives it and decides the
        // final result.
        CloudDataManager.getParticipants(project, true, JoinParticipantsCheck(fragment, completion, cloudId, project))
    }
}
