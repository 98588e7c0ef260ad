package com.tellebex.focus.devices.hyd

/**
 * Error callback for DisplayMath4Name writes; the error is discarded.
 */
object DisplayMath4WriteError: (Error) -> Unit {

    override fun invoke(error: Error) {
        // Write failures are ignored.
    }

}
