/*
 * Accepts an Error and does nothing with it.
 */
package com.tellebex.focus.devices.nc

internal object SetDateErrorHandler : (Error) -> Unit {
    override fun invoke(error: Error) {
    }
}
