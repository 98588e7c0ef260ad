/*
 * Shows a long toast when a connection attempt fails, or a short toast with name put into a format
 * string when it succeeds, using the fragment's context.
 */
package com.tellebex.focus.ui.fragments

import android.widget.Toast
import com.tellebex.focus.R

internal class ConnectedNameToastCallback(
    val fragment: ProjectFragment,
    val name: String) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            Toast.makeText(fragment.requireContext(), R.string.toast_connectionfailed, Toast.LENGTH_LONG).show()
        } else {
            val message = String.format(fragment.getString(R.string.toast_connectedto_fmt), name)
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }
}
