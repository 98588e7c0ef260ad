/*
 * Asks for a new password twice. When both entries have at least 8 characters and match, it stores
 * the password as ConfigurationManager.localModeLimitedAccessPassword and has the fragment reload
 * its current elements, first plain and then with true. The two inputs sit in a vertical
 * LinearLayout because the dialog takes a single view. Either failed check shows its own error
 * alert and returns without changing the stored value.
 */
package com.tellebex.focus.ui.fragments

import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager

class EnableLimitedAccessDialog(private val fragment: ProjectInfoFragment) : () -> Unit {
    override fun invoke() {
        AlertDialog.Builder(fragment.requireContext()).apply {
            setTitle(R.string.alert_title_enablelimitedaccess)
            // The 8 formatted into the message matches the minimum length enforced in the click
            // handler below.
            setMessage(String.format( fragment.getString(R.string.alert_message_enablelimitedaccess), 8))
            val parent = LinearLayout(fragment.requireContext())
            parent.orientation = LinearLayout.VERTICAL
            val passwordInput = EditText(fragment.requireContext()).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setHint(R.string.generic_password)
                parent.addView(this)
            }
            val passwordConfirmInput = EditText(fragment.requireContext()).apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                setHint(R.string.generic_passwordconfirm)
                parent.addView(this)
            }
            passwordInput.requestFocus()
            setView(parent)
            setNegativeButton(R.string.alert_button_cancel, null)
            setPositiveButton(R.string.alert_button_enable) { _, _ ->
                val password = passwordInput.text.toString()
                val passwordConfirm = passwordConfirmInput.text.toString()
                // Each field is checked on its own, so a 10-character password with a 7-character
                // confirmation is reported as invalid rather than mismatched.
                if(password.isEmpty() || passwordConfirm.isEmpty() || password.length < 8 || passwordConfirm.length < 8) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_invalidpassword)
                        setPositiveButton(R.string.alert_button_ok, null)
                    }.create().show()
                    return@setPositiveButton
                }
                // This is reached only when both entries are long enough, and the comparison is
                // exact and case sensitive.
                if(password != passwordConfirm) {
                    AlertDialog.Builder(fragment.requireContext()).apply {
                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_passwordsdonotmatch)
                        setPositiveButton(R.string.alert_button_ok, null)
                    }.create().show()
                    return@setPositiveButton
                }
                // A non-null value is what HasLimitedAccessPassword reports as set.
                ConfigurationManager.localModeLimitedAccessPassword = password
                fragment.reloadCurrentElements()
                fragment.reloadCurrentElements(true)
            }
        }.create().also {
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }.show()
    }
}
