/*
 * Shows an error alert only when a passkey change fails, and does nothing on success. The OK
 * button just dismisses the dialog.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R

class PasskeyChangeResultHandler(private val fragment: BluetoothConfigurationFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            // Not posted to the UI thread, so callers must invoke this on the main thread while
            // the fragment is attached.
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.alert_title_error)
                .setMessage(R.string.alert_message_passkeychangefailure)
                .setPositiveButton(R.string.alert_button_ok) { _, _ -> }
                .create()
                .show()
        }
    }
}
