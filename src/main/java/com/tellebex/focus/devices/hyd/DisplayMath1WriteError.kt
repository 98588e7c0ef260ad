package com.tellebex.focus.devices.hyd

/**
 * Error callback for DisplayMath1Name writes; the error is discarded.
 */
object DisplayMath1WriteError: (Error) -> Unit {

    override fun invoke(error: Error) {
        // Write failures are ignored.
    }

}
