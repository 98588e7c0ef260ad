/*
 * Callback for a connection attempt that shows a long failure toast only when false arrives;
 * success shows nothing.
 */
package com.tellebex.focus.ui.fragments

import android.widget.Toast
import com.tellebex.focus.R

internal class ConnectionFailedToastTwo(val fragment: ProjectFragment) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            Toast.makeText(fragment.requireContext(), R.string.toast_connectionfailed, Toast.LENGTH_LONG).show()
        }
    }
}
