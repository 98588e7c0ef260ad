package com.tellebex.focus.devices.hyd

/**
 * Error callback for DisplayMath2Name writes; the error is discarded.
 */
object DisplayMath2WriteError: (Error) -> Unit {

    override fun invoke(error: Error) {
        // Write failures are ignored.
    }

}
