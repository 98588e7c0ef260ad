package com.tellebex.focus.devices.hyd

/**
 * Error callback for DisplayMath5Name writes; the error is discarded.
 */
object DisplayMath5WriteError: (Error) -> Unit {

    override fun invoke(error: Error) {
        // Write failures are ignored.
    }

}
