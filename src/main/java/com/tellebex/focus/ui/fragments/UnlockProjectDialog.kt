/*
 * Prompts for the current lock password. On an exact match with
 * ConfigurationManager.localModeLockPassword, it clears that password to null and has the fragment
 * reload its current elements, plain and then with true.
 */
package com.tellebex.focus.ui.fragments

import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager

class UnlockProjectDialog(private val fragment: ProjectInfoFragment) : () -> Unit {
    override fun invoke() {
        AlertDialog.Builder(fragment.requireContext()).apply {
            setTitle(R.string.alert_title_unlockproject)
            setMessage(R.string.alert_message_unlockproject)
            val passwordInput = EditText(fragment.requireContext()).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setHint(R.string.alert_hint_password)
            }
            // Focus is requested before the view is attached, and the soft-input mode set below
            // opens the keyboard with the dialog.
            passwordInput.requestFocus()
            setView(passwordInput)
            setNegativeButton(R.string.alert_button_cancel, null)
            setPositiveButton(R.string.alert_button_unlock) { _, _ ->
                val password = passwordInput.text.toString()
                // Any mismatch shows an error alert and returns, leaving the lock in place. The
                // buttons dismiss the prompt, so the user must reopen it to retry.
                if(password != ConfigurationManager.localModeLockPassword) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_invalidvalue)
                        setPositiveButton(R.string.alert_button_ok, null)
                    }.create().show()
                    return@setPositiveButton
                }
                // After this, NoLocalModeLockPassword returns true.
                ConfigurationManager.localModeLockPassword = null
                fragment.reloadCurrentElements()
                fragment.reloadCurrentElements(true)
            }
        }.create().also {
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }.show()
    }
}
