/*
 * Reports a connection result as a toast, either a long failure message or a short one with name
 * put into the connected-to format string.
 */
package com.tellebex.focus.ui.fragments

import android.widget.Toast
import com.tellebex.focus.R

internal class ConnectedToastCallback(val fragment: ProjectFragment, val name: String) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            Toast.makeText(fragment.requireContext(), R.string.toast_connectionfailed, Toast.LENGTH_LONG).show()
        } else {
            val message = String.format(fragment.getString(R.string.toast_connectedto_fmt), name)
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
