/*
 * Reports the disconnect result as a toast, a long failure message when success is false and a
 * short disconnected confirmation otherwise.
 */
package com.tellebex.focus.ui.fragments

import android.widget.Toast
import com.tellebex.focus.R

class DisconnectResultToast(private val fragment: ProjectFragment) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            Toast.makeText(
                fragment.requireContext(), R.string.toast_disconnectionfailed,
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(fragment.requireContext(), R.string.toast_disconnected, Toast.LENGTH_SHORT).show()
        }
    }
}
