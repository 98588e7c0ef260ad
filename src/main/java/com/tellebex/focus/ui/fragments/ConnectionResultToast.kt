/*
 * Shows a long toast about a failed connection only when the result is false; a successful
 * connection produces no feedback.
 */
package com.tellebex.focus.ui.fragments

import android.widget.Toast
import com.tellebex.focus.R

class ConnectionResultToast(private val fragment: ProjectFragment) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            Toast.makeText(
                fragment.requireContext(), R.string.toast_connectionfailed,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
