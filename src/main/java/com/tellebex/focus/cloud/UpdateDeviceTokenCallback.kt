/*
 * Logs a debug message on failure, then forwards the result to the completion if one was supplied.
 */
package com.tellebex.focus.cloud

import android.util.Log

internal class UpdateDeviceTokenCallback(
    private val completion: ((Boolean) -> Unit)?,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success == false) {
            Log.d("cloud", "Failed to add device token")
        }

        completion?.invoke(success)
    }
}
