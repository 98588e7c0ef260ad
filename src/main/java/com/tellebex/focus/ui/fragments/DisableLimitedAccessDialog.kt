/*
 * Shows a password prompt. When the entry equals
 * ConfigurationManager.localModeLimitedAccessPassword, the handler clears that password and has
 * the fragment reload its current elements, first plain and then with true.
 */
package com.tellebex.focus.ui.fragments

import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager

class DisableLimitedAccessDialog(private val fragment: ProjectInfoFragment) : () -> Unit {
    override fun invoke() {
        AlertDialog.Builder(fragment.requireContext()).apply {
            setTitle(R.string.alert_title_disablelimitedaccess)
            setMessage(R.string.alert_message_disablelimitedaccess)
            val passwordInput = EditText(fragment.requireContext()).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setHint(R.string.alert_hint_password)
            }
            passwordInput.requestFocus()
            setView(passwordInput)
            setNegativeButton(R.string.alert_button_cancel, null)
            setPositiveButton(R.string.alert_button_disable) { _, _ ->
                val password = passwordInput.text.toString()
                // The comparison is exact, and any mismatch shows a separate error alert and
                // leaves the stored password unchanged.
                if(password != ConfigurationManager.localModeLimitedAccessPassword) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_invalidvalue)
                        setPositiveButton(R.string.alert_button_ok, null)
                    }.create().show()
                    // AlertDialog buttons dismiss the prompt on click, so after an error the user
                    // must open it again to retry.
                    return@setPositiveButton
                }
                // Once this is null, NoLimitedAccessPassword returns true and
                // HasLimitedAccessPassword returns false.
                ConfigurationManager.localModeLimitedAccessPassword = null
                fragment.reloadCurrentElements()
                fragment.reloadCurrentElements(true)
            }
        }.create().also {
            // The visible soft-input state asks for the keyboard to open with the dialog, so the
            // focused field can be typed into at once.
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }.show()
    }
}
