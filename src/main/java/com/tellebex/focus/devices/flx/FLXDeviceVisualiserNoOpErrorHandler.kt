/*
 * Error callback that ignores every error, including null.
 */
package com.tellebex.focus.devices.flx

object FLXDeviceVisualiserNoOpErrorHandler : (Error?) -> Unit {
    override fun invoke(error: Error?) {
        // no op
    }
}
