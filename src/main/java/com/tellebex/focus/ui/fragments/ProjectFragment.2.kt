package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.utilities.ProjectDocumentError

fun NavigationFragment.showDocumentOpenFailure(
    error: ProjectDocumentError,
    isSnapshot: Boolean,
    onOK: () -> Unit
) {
    // Only UNSUPPORTED_VERSION gets a version message; every other error shows the generic open
    // failure.
    val messageRes = when (error) {
        ProjectDocumentError.UNSUPPORTED_VERSION -> {
            if (isSnapshot) R.string.alert_message_snapshotversion else R.string.alert_message_projectversion
        }
        else -> {
            if (isSnapshot) R.string.alert_message_snapshotopenfailure else R.string.alert_message_projectopenfailure
        }
    }
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.alert_title_error)
        .setMessage(messageRes)
        .setPositiveButton(R.string.alert_button_ok) { _, _ ->
            onOK()
        }
        .create()
        .show()
}
